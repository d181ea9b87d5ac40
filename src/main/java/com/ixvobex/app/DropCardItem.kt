/*
 * Holds a UiState and MainViewModel so a list can call it as a composable item; invoking it draws
 * DropCard with 24 dp of space above and below.
 */
package com.ixvobex.app

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class DropCardItem(
    private val state: UiState,
    private val vm: MainViewModel
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Spacer(Modifier.height(24.dp))
        DropCard(state, vm)
        Spacer(Modifier.height(24.dp))
    }
}
