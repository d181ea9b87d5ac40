/*
 * Submits the add-contact dialog. A non-blank handle wins and sends a request through the view
 * model; otherwise the trimmed name and id are added directly. Afterwards all three fields are
 * cleared and the dialog closes, whichever path ran.
 */
package com.ixvobex.app

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun PeopleScreenAddButton(
    vm: MainViewModel,
    addOpen: MutableState<Boolean>,
    addHandle: MutableState<String>,
    addName: MutableState<String>,
    addId: MutableState<String>,
) {
    // Enabled when a handle is typed, or when both name and id are; && binds tighter than ||.
    Button(
        onClick = {
            if (addHandle.value.isNotBlank()) {
                vm.addContactHandle(
                    addHandle.value.trim()
                )
            } else {
                vm.addContact(
                    addName.value.trim(),
                    addId.value.trim(),
                )
            }
            addHandle.value = ""
            addName.value = ""
            addId.value = ""
            addOpen.value = false
        },
        enabled = addHandle.value.isNotBlank() ||
            addName.value.isNotBlank() && addId.value.isNotBlank(),
        colors = ButtonDefaults.buttonColors(bolt, navy),
    ) {
        // The label uses the same handle-first test as onClick, so the button shows what a tap
        // will do.
        Text(if (addHandle.value.isNotBlank()) "Send request" else "Add")
    }
}
