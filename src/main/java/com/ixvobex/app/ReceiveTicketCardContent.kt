/*
 * Renders the receive form: a ticket field, an optional save-as name field and a button that sends
 * both values and the inbox path to MainViewModel.receiveTicket. Both fields are bound to
 * MutableState owned by the caller, so typed text outlives this composable and the private helper
 * reads the current values only at click time.
 */
package com.ixvobex.app

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun ReceiveTicketCardContent(
    receiveTicketState: MutableState<String>,
    receiveNameState: MutableState<String>,
    state: UiState,
    vm: MainViewModel,
    inbox: String,
) {
    OutlinedTextField(
        value = receiveTicketState.value,
        onValueChange = { receiveTicketState.value = it },
        label = { Text("Paste a IxvoBex ticket") },
        minLines = 2,
        modifier = Modifier.fillMaxWidth(),
    )
    Spacer(Modifier.height(8.dp))
    OutlinedTextField(
        value = receiveNameState.value,
        onValueChange = { receiveNameState.value = it },
        label = { Text("Save as (optional)") },
        supportingText = { Text("Defaults to the sender's filename") },
        singleLine = true,
        modifier = Modifier.fillMaxWidth(),
    )
    // The button is disabled for a blank or whitespace-only ticket and while state.busy is set, so
    // this form cannot start a receive without a ticket or during another transfer.
    Button(
        onClick = { receiveFile(vm, inbox, receiveTicketState, receiveNameState) },
        enabled = receiveTicketState.value.isNotBlank() && !state.busy,
        modifier = Modifier.fillMaxWidth(),
        colors = ButtonDefaults.buttonColors(containerColor = Bolt, contentColor = Navy),
    ) { ReceiveButtonLabel(state) }
    Text("Received files appear in IxvoBex Photos or File manager.",
        fontSize = 11.sp, color = Muted)
}

private fun receiveFile(
    vm: MainViewModel,
    inbox: String,
    receiveTicketState: MutableState<String>,
    receiveNameState: MutableState<String>,
) {
    // The name goes through unchanged, even when empty; the field's hint says the sender's
    // filename is used in that case.
    vm.receiveTicket(
        receiveTicketState.value,
        inbox,
        receiveNameState.value,
    )
}
