/*
 * Draws the heading block above the device list: a title, a short explanation and the current
 * device's name taken from the shared UI state.
 */
package com.ixvobex.app

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class DeviceHeader(private val state: UiState) {
    @Composable
    fun LazyItemScope.content() {
        Text("My Devices", color = bolt, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        Text(
            "Link your own laptop, tablet or second phone. Files you send yourself use the same one-tap secure request.",
            color = muted,
            fontSize = 12.sp
        )
        Spacer(Modifier.height(6.dp))
        // The name is read from state each time content runs, so this line shows whatever UiState
        // holds at that moment.
        Text("This device is “${state.deviceName}”", color = textC, fontSize = 13.sp)
        // The bottom gap is larger than the 6dp gap above, which separates the header from the
        // next item.
        Spacer(Modifier.height(16.dp))
    }
}
