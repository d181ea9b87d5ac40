/*
 * Renders the account card and switches on whether UiState holds an account. With no account, the
 * user can choose a handle to create one or paste a recovery code to restore one. With an account,
 * it shows the handle, the device count and a refresh action, plus an invite flow that shows a
 * one-use QR for adding a device and, when present, the recovery code. Every action goes through
 * MainViewModel. The two text inputs are MutableState owned by the caller, which keeps the typed
 * text; their values are read when a button is clicked.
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
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Holds no state of its own and only binds its collaborators. Each recomposition reads the latest
 * values straight from state.
 */
internal class LegacyDevicesAccountPanel(
    private val state: UiState,
    private val accountHandle: MutableState<String>,
    private val model: MainViewModel,
    private val recoveryInput: MutableState<String>,
    private val clipboard: ClipboardManager,
) {
    @Composable
    fun ColumnScope.Content() {
        Column(
            Modifier.padding(16.dp),
        ) {
            // Read once per composition. A null account selects the create-or-restore branch, and
            // any other value selects the account view.
            val acc = state.account
            Text(
                "IxvoBex account",
                color = textC,
                fontWeight = FontWeight.Bold,
            )
            Text(
                "A cryptographic account links your devices worldwide. No phone number, SMS, Meta or Google.",
                color = muted,
                fontSize = 12.sp,
            )
            Spacer(Modifier.height(10.dp))
            if (acc == null) {
                TfField(
                    accountHandle.value,
                    { accountHandle.value = it },
                    "Choose a public handle",
                )
                Spacer(Modifier.height(8.dp))
                // The blank check runs on the untrimmed text, so whitespace-only input sends
                // nothing. Other input is trimmed first, so " alice " is sent as "alice". The
                // button is disabled while accountBusy is set.
                Button(
                    onClick = {
                        if (accountHandle.value.isNotBlank()) {
                            model.createAccount(accountHandle.value.trim())
                        }
                    },
                    enabled = !state.accountBusy,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = bolt,
                        contentColor = navy,
                    ),
                ) { with(AccountButtonLabel(state)) { content() } }
                Spacer(Modifier.height(14.dp))
                Text(
                    "Already have an account?",
                    color = muted,
                    fontSize = 12.sp,
                )
                Text(
                    "Scan its trusted-device QR below, or paste the invitation in the next card.",
                    color = muted,
                    fontSize = 11.sp,
                )
                Spacer(Modifier.height(12.dp))
                TfField(
                    recoveryInput.value,
                    { recoveryInput.value = it },
                    "TFREC1 recovery code",
                )
                Spacer(Modifier.height(8.dp))
                // Also disabled while accountBusy is set, like the create button.
                OutlinedButton(
                    onClick = {
                        if (recoveryInput.value.isNotBlank()) {
                            // Unlike the handle, the recovery code is passed as typed, without
                            // trimming.
                            model.recoverAccount(recoveryInput.value)
                            // The field is emptied right after the call, so the pasted code is
                            // gone whatever the outcome.
                            recoveryInput.value = ""
                        }
                    },
                    enabled = !state.accountBusy,
                ) { Text("Restore account") }
            } else {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The weight lets the text column take the leftover width, which pushes
                    // Refresh to the row's end.
                    Column(Modifier.weight(1f)) {
                        Text(
                            "@${acc.handle}",
                            color = bolt,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.Bold,
                        )
                        Text(
                            "${acc.devices.size} enrolled device(s)",
                            color = muted,
                            fontSize = 11.sp,
                        )
                    }
                    OutlinedButton(
                        onClick = { model.refreshAccount() },
                        enabled = !state.accountBusy,
                    ) { Text("Refresh") }
                }
                Spacer(Modifier.height(10.dp))
                val invite = state.accountInvite
                // A null invite shows the start button. A non-null invite replaces it with the QR,
                // the countdown and the copy and cancel actions.
                if (invite == null) {
                    Button(
                        onClick = model::startAccountInvite,
                        colors = ButtonDefaults.buttonColors(
                            containerColor = bolt,
                            contentColor = navy,
                        ),
                    ) {
                        Text("Add another device")
                    }
                } else {
                    Text(
                        "Scan this on the new device",
                        color = textC,
                        fontWeight = FontWeight.Bold,
                    )
                    Spacer(Modifier.height(10.dp))
                    // The size is converted to Int for QrImage, and the module data is passed
                    // through unchanged.
                    QrImage(
                        invite.qrSize.toInt(),
                        invite.qrModules,
                        Modifier.align(Alignment.CenterHorizontally),
                    )
                    Spacer(Modifier.height(8.dp))
                    // Formats accountInviteTtl seconds as m:ss, padding the seconds to two digits.
                    // For example, 125 gives "2:05", 60 gives "1:00" and 0 gives "0:00".
                    Text(
                        "One use · ${state.accountInviteTtl / 60}:${(state.accountInviteTtl % 60).toString().padStart(2, '0')}",
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        color = muted,
                        fontSize = 11.sp,
                    )
                    Row(verticalAlignment = Alignment.Top) {
                        OutlinedButton(
                            onClick = { clipboard.setText(AnnotatedString(invite.payload)) },
                        ) { Text("Copy payload") }
                        Spacer(Modifier.width(8.dp))
                        TextButton(
                            onClick = model::stopAccountInvite,
                        ) { Text("Cancel") }
                    }
                }
                // Appears only in the account branch and only while state.recoveryCode is
                // non-null, below the invite area.
                state.recoveryCode?.let { code ->
                    Spacer(Modifier.height(14.dp))
                    Text("Recovery code — keep it offline", color = textC, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                    // Shown at 9sp in monospace and capped at three lines, so a longer code can be
                    // cut off on screen. The copy button still copies the full string.
                    Text(code, color = muted, fontSize = 9.sp, fontFamily = FontFamily.Monospace, maxLines = 3)
                    // Copies the whole code first, then shows a toast reminding the user to store
                    // it offline.
                    TextButton(onClick = { clipboard.setText(AnnotatedString(code)); model.toast("Recovery code copied — store it somewhere offline") }) { Text("Copy recovery code") }
                }
            }
        }
    }

}
