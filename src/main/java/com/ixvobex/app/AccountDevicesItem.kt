package com.ixvobex.app

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.unit.dp

/**
 * Lazy list item holding the account / linked-devices card
 * (LegacyDevicesAccountPanel), followed by a spacer.
 */
internal class AccountDevicesItem(
    private val state: UiState,
    private val accountHandle: MutableState<String>,
    private val vm: MainViewModel,
    private val recoveryInput: MutableState<String>,
    private val clipboard: ClipboardManager,
) {
    /**
     * Member extension on LazyItemScope, so it can be called only from a lazy list item. The 14 dp
     * spacer separates this card from the next item.
     */
    @Composable
    fun LazyItemScope.invoke() 
    {
        // Account section card.
        Card(Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = navy2)) {
            val devicesCard = LegacyDevicesAccountPanel(
                state = state,
                accountHandle = accountHandle,
                model = vm,
                recoveryInput = recoveryInput,
                clipboard = clipboard,
            )
            // Devices is a member of the content object, so with() supplies that receiver while the
            // Card's column scope stays in effect.
            with(devicesCard) { Content() }
        }
        Spacer(Modifier.height(14.dp))
    }
}
