/*
 * Draws one device row for a lazy list from a shared list of entries. invoke looks up the entry at
 * the given index, shows its name and device id, and attaches two click handlers built from that
 * entry. The send handler also receives the picker launcher and targetDelegate, and the remove
 * handler receives vm. The caller owns those three values, so one launcher and target state are
 * shared by every row.
 */
package com.ixvobex.app

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import uniffi.ixvobex_core.ContactEntry

/**
 * One row of this account's devices (myDevices): name and device id on the left, then the send
 * and remove buttons.
 */
internal class DeviceItemContent(
    private val items: List<ContactEntry>,
    private val picker: ManagedActivityResultLauncher<String, Uri?>,
    private val vm: MainViewModel,
    private val targetDelegate: MutableState<String?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within items, or items[index] throws IndexOutOfBoundsException.
        val entry = items[index]
        Card(
            modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
            colors = CardDefaults.cardColors(containerColor = navy2)
        ) {
            Row(
                Modifier.padding(14.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text("💻", fontSize = 20.sp)
                Spacer(Modifier.width(12.dp))
                // weight(1f) gives the text column the leftover row width, which keeps both
                // buttons at the right edge; without it the buttons would sit right after the
                // text.
                Column(modifier = Modifier.weight(1f)) {
                    Text(entry.name, color = textC, fontWeight = FontWeight.Bold)
                    // A long device id is cut to one line with an ellipsis, so the row height
                    // stays fixed.
                    Text(
                        entry.deviceId,
                        color = muted,
                        fontSize = 10.sp,
                        fontFamily = FontFamily.Monospace,
                        maxLines = 1, overflow = TextOverflow.Ellipsis
                    )
                }
                // A new handler is created on every recomposition and carries this row's entry
                // together with the shared picker and targetDelegate.
                Button(
                    onClick = PickDeviceFile(entry, picker, targetDelegate),
                    colors = ButtonDefaults.buttonColors(containerColor = bolt, contentColor = navy),
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 6.dp)
                ) {
                    Text("Send file")
                }
                // The handler is built from vm and this row's entry.
                TextButton(onClick = ForgetDevice(vm, entry)) {
                    Text("Remove", color = bad)
                }
            }
        }
    }
}
