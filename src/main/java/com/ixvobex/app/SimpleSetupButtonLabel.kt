/*
 * Bold label for the simple setup button that reads "Setting up…" while state.accountBusy is true
 * and "Continue" otherwise, using the UiState given at construction.
 */
package com.ixvobex.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal class SimpleSetupButtonLabel(private val state: UiState) {
    @Composable
    operator fun RowScope.invoke() {
        Text(
            if (state.accountBusy) "Setting up…" else "Continue",
            fontWeight = FontWeight.Bold,
        )
    }
}
