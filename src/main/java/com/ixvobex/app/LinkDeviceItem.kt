/*
 * Places `LinkDeviceCardContent` inside a full-width navy2 card as one lazy list item, followed by
 * a 12dp spacer. A new content object is built on each composition from the same state, view model
 * and clipboard.
 */
package com.ixvobex.app

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.unit.dp

/**
 * Lazy list item holding the link-a-device card
 * (LinkDeviceCardContent), followed by a spacer.
 */
internal class LinkDeviceItem(
    private val state: UiState,
    private val vm: MainViewModel,
    private val clipboard: ClipboardManager,
) {
    @Composable
    fun LazyItemScope.invoke() 
    {
        Card(Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = navy2)) {
            val linkCard = LinkDeviceCardContent(
                state = state,
                vm = vm,
                clipboard = clipboard,
            )
            // `with()` makes `linkCard` the receiver for its `ColumnScope` extension `invoke`,
            // while the Card's `ColumnScope` supplies the other receiver.
            with(linkCard) { invoke() }
        }
        Spacer(Modifier.height(12.dp))
    }
}
