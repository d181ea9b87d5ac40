/*
 * Renders the link-a-device card body from `state.invite`. When it is null, it shows a prompt and
 * a button that calls `vm.startPairing()`. Otherwise it shows the invite's QR code, a countdown
 * from `inviteTtl`, the raw payload, and buttons to copy the payload or call `vm.stopPairing()`.
 * The class keeps no state of its own: it reads `state` on each composition, and all changes go
 * through `vm`.
 */
package com.ixvobex.app

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Link-a-device card body: either a "start pairing" prompt, or the active
 * pairing invite (QR + text code copy + stop).
 */
internal class LinkDeviceCardContent(
    private val state: UiState,
    private val vm: MainViewModel,
    private val clipboard: ClipboardManager,
) {
    @Composable
    fun ColumnScope.invoke() 
{
    Column(Modifier.padding(16.dp)) {
        // The invite is read once into a local so the null check smart-casts, and the else branch
        // can use it as non-null.
        val invite = state.invite
        if (invite == null) {
            Text("Link a device", color = textC, fontWeight = FontWeight.Bold)
            Text(
                "Show a code here, scan it with your other device.",
                color = muted,
                fontSize = 12.sp
            )
            Spacer(Modifier.height(10.dp))
            Button(
                onClick = { vm.startPairing() },
                colors = ButtonDefaults.buttonColors(containerColor = bolt, contentColor = navy)
            ) { Text("Show pairing code") }
        } else {
            Text("Scan this with your other device", color = textC, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(12.dp))
            // The `qrSize` value is converted to Int for `QrImage`; `align` centers it within the
            // enclosing Column.
            QrImage(invite.qrSize.toInt(), invite.qrModules, Modifier.align(Alignment.CenterHorizontally))
            Spacer(Modifier.height(10.dp))
            // Formats `inviteTtl` seconds as minutes:seconds, for example 125 gives "2:05";
            // `padStart` keeps the seconds at two digits.
            Text(
                "Expires in ${state.inviteTtl / 60}:${(state.inviteTtl % 60).toString().padStart(2, '0')}",
                modifier = Modifier.align(Alignment.CenterHorizontally),
                color = muted,
                fontSize = 12.sp
            )
            Spacer(Modifier.height(10.dp))
            Text("Can't scan? Copy this code instead:", color = muted, fontSize = 11.sp)
            // At most two lines are shown, with an ellipsis, so a long payload appears truncated
            // on screen.
            Text(
                invite.payload,
                color = textC,
                fontSize = 10.sp,
                fontFamily = FontFamily.Monospace,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
            Spacer(Modifier.height(8.dp))
            Row {
                // Copies the full payload, not the truncated text shown above.
                OutlinedButton(onClick = { clipboard.setText(AnnotatedString(invite.payload)) }) {
                    Text("Copy code")
                }
                Spacer(Modifier.width(8.dp))
                OutlinedButton(onClick = { vm.stopPairing() }) { Text("Stop") }
            }
        }
    }
}
}
