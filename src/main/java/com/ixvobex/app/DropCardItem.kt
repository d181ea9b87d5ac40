package com.ixvobex.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
private fun LazyItemScope.DropCardItem(
    state: UiState,
    vm: MainViewModel,
) {
    // Thin LazyItemScope wrapper so DropCard can sit as a list item.
    DropCard(state, vm)
}
