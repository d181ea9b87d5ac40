/*
 * Places the receive form inside an AdvancedCard titled "Receive with a ticket", passing the field
 * states, UI state, view model and inbox path through unchanged.
 */
package com.ixvobex.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun LazyItemScope.ReceiveTicketItem(
    receiveTicketState: MutableState<String>,
    receiveNameState: MutableState<String>,
    state: UiState,
    vm: MainViewModel,
    inbox: String,
) {
    AdvancedCard("Receive with a ticket") {
        ReceiveTicketCardContent(receiveTicketState, receiveNameState, state, vm, inbox)
    }
}
