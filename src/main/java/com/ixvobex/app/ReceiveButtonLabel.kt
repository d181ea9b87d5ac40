/*
 * Bold button label that reads "Receiving…" while state.busy is set and "Receive file" otherwise.
 */
package com.ixvobex.app

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

@Composable
internal fun ReceiveButtonLabel(state: UiState) {
    Text(
        if (state.busy) "Receiving…" else "Receive file",
        fontWeight = FontWeight.Bold,
    )
}
