/*
 * Shows the no-people message, then one outlined button that hands control back through
 * onOpenDeviceTools. The three elements go straight into the caller's layout, since this function
 * adds no container of its own.
 */
package com.ixvobex.app

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Empty state shown when there are no people yet. */
@Composable
internal fun PeopleEmptyContent(onOpenDeviceTools: () -> Unit) {
    Text(
        "No people yet. Add someone by their IxvoBex name, or add one of your own devices.",
        modifier = Modifier.padding(top = 24.dp),
        color = muted, fontSize = 13.sp)
    Spacer(Modifier.height(10.dp))
    // The click is passed through unchanged; nothing is read or changed here.
    OutlinedButton(
        onClick = onOpenDeviceTools,
        content = { Text("These are my devices") },
    )
}
