/*
 * Renders the bold label of the create-account button, which reads "Working…" while
 * state.accountBusy is set.
 */
package com.ixvobex.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal class AccountButtonLabel(private val state: UiState) {
    @Composable
    fun RowScope.content() {
        Text(if (state.accountBusy) "Working…" else "Create account", fontWeight = FontWeight.Bold)
    }
}
