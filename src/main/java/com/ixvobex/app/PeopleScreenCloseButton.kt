/*
 * Dismisses the add dialog by clearing the shared open flag; typed fields are left as they are.
 */
package com.ixvobex.app

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun PeopleScreenCloseButton(addOpen: MutableState<Boolean>) {
    TextButton(
        onClick = { addOpen.value = false },
    ) { Text("Close") }
}
