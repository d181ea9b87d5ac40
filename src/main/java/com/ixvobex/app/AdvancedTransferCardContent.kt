/*
 * Renders the advanced transfer card inside a Compose column from one UiState snapshot and sends
 * every user action to MainViewModel. With no file selected, only a picker button appears. Once a
 * file is chosen, the card shows its name, then two independent sections: a share ticket and a
 * browser link. Each section shows a create button until its result exists, then the result with
 * copy and share actions. Because state is a plain constructor value, the card only reflects
 * changes when it is rebuilt with a newer UiState.
 */
package com.ixvobex.app

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.OpenInNew
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.ContentCopy
import androidx.compose.material.icons.rounded.Share
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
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

/**
 * Holds the UI state plus the picker, view model, clipboard and context that the button callbacks
 * need, so the composable itself takes no parameters.
 */
internal class AdvancedTransferCardContent(
    private val state: UiState,
    private val picker: ManagedActivityResultLauncher<String, Uri?>,
    private val vm: MainViewModel,
    private val clipboard: ClipboardManager,
    private val context: Context
) {
    @Composable
    operator fun ColumnScope.invoke() {
        val selectedName = state.advancedFileName
        // A null name is treated as no selection, so the path, ticket and link sections are
        // skipped entirely rather than drawn empty.
        if (selectedName == null) {
            Button(
                onClick = { picker.launch("*/*") },
                colors = ButtonDefaults.buttonColors(containerColor = bolt, contentColor = navy)
            ) { Text("Select file") }
        } else {
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                // weight(1f) gives the name column all remaining width, keeping the clear button
                // pinned at the row's end even for long names.
                Column(Modifier.weight(1f)) {
                    Text(selectedName, fontWeight = FontWeight.SemiBold, color = textC)
                    // The path is optional and capped at one line, so a long path cannot grow the
                    // card's height.
                    state.advancedFilePath?.let { Text(it, fontSize = 10.sp, color = muted, maxLines = 1) }
                }
                IconButton(onClick = { vm.clearAdvancedFile() }) { Icon(Icons.Rounded.Close, "Clear") }
            }
            Spacer(Modifier.height(10.dp))
            val share = state.advancedShare
            // With no share yet, the create button is disabled while advancedBusy is set, so a
            // second request cannot start during one in progress.
            if (share == null) {
                Button(
                    onClick = { vm.createAdvancedTicket() },
                    enabled = !state.advancedBusy,
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(containerColor = bolt, contentColor = navy)
                ) { Icon(Icons.Rounded.Share, null); Spacer(Modifier.width(8.dp)); Text("Create share ticket") }
            } else {
                Text("Transfer ticket", fontSize = 11.sp, color = muted)
                // maxLines only limits what is displayed; the copy and share actions below still
                // use the full share.ticket string.
                Text(share.ticket, fontFamily = FontFamily.Monospace, fontSize = 10.sp, color = textC, maxLines = 5)
                Spacer(Modifier.height(8.dp))
                Row(verticalAlignment = Alignment.Top) {
                    OutlinedButton(onClick = { clipboard.setText(AnnotatedString(share.ticket)); vm.toast("Ticket copied") }) {
                        Icon(Icons.Rounded.ContentCopy, null); Spacer(Modifier.width(6.dp)); Text("Copy")
                    }
                    Spacer(Modifier.width(8.dp))
                    OutlinedButton(onClick = { shareText(context, "IxvoBex transfer ticket", share.ticket) }) {
                        Icon(Icons.Rounded.Share, null); Spacer(Modifier.width(6.dp)); Text("Share")
                    }
                    // This weighted spacer pushes Stop to the far end, away from Copy and Share.
                    Spacer(Modifier.weight(1f))
                    TextButton(onClick = { vm.stopAdvancedTicket() }) { Text("Stop") }
                }
                Text("Keep IxvoBex open until the recipient finishes downloading.", fontSize = 11.sp, color = muted)
            }
            Spacer(Modifier.height(14.dp))
            HorizontalDivider(color = navy3)
            Spacer(Modifier.height(14.dp))
            val link = state.advancedLink
            // The link section ignores whether a share ticket exists, so either result can be
            // present without the other.
            if (link == null) {
                OutlinedButton(onClick = { vm.createAdvancedLink() }, enabled = !state.advancedBusy, modifier = Modifier.fillMaxWidth()) {
                    Icon(Icons.AutoMirrored.Rounded.OpenInNew, null)
                    Spacer(Modifier.width(8.dp)); Text("Create temporary browser link")
                }
                Text("The link works for seven days. The gateway temporarily relays this file.", fontSize = 11.sp, color = muted)
            } else {
                Text("Browser download link", fontSize = 11.sp, color = muted)
                Text(link, fontFamily = FontFamily.Monospace, fontSize = 11.sp, color = textC)
                Spacer(Modifier.height(8.dp))
                Row(verticalAlignment = Alignment.Top) {
                    OutlinedButton(onClick = { clipboard.setText(AnnotatedString(link)); vm.toast("Link copied") }) { Text("Copy link") }
                    Spacer(Modifier.width(8.dp))
                    OutlinedButton(onClick = { shareText(context, "IxvoBex download link", link) }) { Text("Share") }
                }
            }
            // The progress bar follows both sections and is shown for either operation, since both
            // rely on the same busy flag.
            if (state.advancedBusy) {
                Spacer(Modifier.height(10.dp))
                LinearProgressIndicator(Modifier.fillMaxWidth(), color = bolt)
            }
        }
    }
}
