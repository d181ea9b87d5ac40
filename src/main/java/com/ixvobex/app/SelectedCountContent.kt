package com.ixvobex.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight

/** Button label: a lightning bolt and the number of selected items. */
class SelectedCountContent(
    private val selectedDelegate: MutableState<Set<Long>>,
) {
    @Composable
    fun RowScope.Content() {
        // Reading selectedDelegate.value here recomposes the label whenever the selection changes;
        // a Set counts each id once.
        Text(
            "⚡ ${selectedDelegate.value.size}",
            fontWeight = FontWeight.Bold,
        )
    }
}
