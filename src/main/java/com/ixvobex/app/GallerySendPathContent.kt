/*
 * Lists the contacts in the send-path dialog, with one button per contact that pushes the already
 * resolved path to that contact's deviceId and closes the dialog by nulling sendPathState; a hint
 * line replaces the list when there are no contacts.
 */
package com.ixvobex.app

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import uniffi.ixvobex_core.ContactEntry

/**
 * path is fixed for the dialog's lifetime, so every button sends the same file.
 */
internal class GallerySendPathContent(
    val people: List<ContactEntry>,
    val vm: MainViewModel,
    val path: String,
    val sendPathState: MutableState<String?>,
) {
    @Composable
    operator fun invoke() {
        Column {
            for (c in people) {
                // Every button pushes the same path, then sets sendPathState to null.
                TextButton(onClick = {
                    vm.pushTo(c.deviceId, path, null)
                    sendPathState.value = null
                }) {
                    // Only a kind exactly equal to "device" gets the first prefix.
                    Text((if (c.kind == "device") "\uD83D\uDCBB " else "\uD83D\uDC64 ") + c.name, color = Bolt)
                }
            }
            // Stands in for the list when there is nothing to loop over.
            if (people.isEmpty()) {
                Text("No people yet \u2014 add one from People.", color = Muted)
            }
        }
    }
}
