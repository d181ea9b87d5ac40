/*
 * Renders one lazy-list card that either offers to create an account invitation or, while an
 * invitation exists, shows it as a QR image, a typed code, a one-use countdown and Copy/Cancel
 * buttons. The object is invoked as a composable with the item scope and reads the state captured
 * when it was built. Button clicks reach the view model through action objects or the clipboard.
 */
package com.ixvobex.app

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class DevicesItemContent(
    private val state: UiState,
    private val model: MainViewModel,
    private val clipboard: ClipboardManager,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // Reading the invite once into a local lets the null check below smart-cast it, so the
        // else branch can use its fields without !!.
        val accountInvite = state.accountInvite
        Card(Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = navy2)) {
          Column(Modifier.padding(18.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            if (accountInvite == null) {
              // With no account the header reads "Setup required"; otherwise a handle ab with two
              // devices gives "@ab · 2 device(s)".
              Text(if (state.account == null) "Setup required" else "@${state.account!!.handle} · ${state.account!!.devices.size} device(s)", color = bolt, fontWeight = FontWeight.Bold)
              Spacer(Modifier.height(14.dp))
              // Creating an invitation is enabled only when an account exists and no account
              // operation is busy.
              Button(StartAccountInviteAction(model), enabled = state.account != null && !state.accountBusy, colors = ButtonDefaults.buttonColors(containerColor = bolt, contentColor = navy)) { Text("Create protected invitation") }
            } else {
              QrImage(accountInvite.qrSize.toInt(), accountInvite.qrModules, Modifier.align(Alignment.CenterHorizontally))
              Spacer(Modifier.height(14.dp))
              Text("No camera? Type this:", color = muted, fontSize = 12.sp)
              // A blank code is shown as "SCAN QR" rather than an empty line.
              Text(accountInvite.code.ifBlank { "SCAN QR" }, color = bolt, fontSize = 27.sp, fontWeight = FontWeight.ExtraBold, fontFamily = FontFamily.Monospace, letterSpacing = 2.sp)
              // Remaining seconds appear as minutes:seconds with zero-padded seconds, so 125
              // renders "2:05" and 9 renders "0:09".
              Text("One use · ${state.accountInviteTtl / 60}:${(state.accountInviteTtl % 60).toString().padStart(2, '0')}", color = muted, fontSize = 11.sp)
              Row {
                // Copy puts the full invite payload, not the short code, on the clipboard and then
                // shows a toast.
                OutlinedButton({ clipboard.setText(AnnotatedString(accountInvite.payload)); model.toast("Invitation copied") }) { Text("Copy") }
                Spacer(Modifier.width(8.dp))
                TextButton(StopAccountInviteAction(model)) { Text("Cancel") }
              }
            }
          }
        }
    }
}
