package com.ixvobex.app

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import compose.icons.FontAwesomeIcons
import compose.icons.fontawesomeicons.Solid
import compose.icons.fontawesomeicons.solid.CloudDownloadAlt
import compose.icons.fontawesomeicons.solid.FileUpload
import kotlinx.coroutines.launch
import java.io.File

@Composable
fun AdvancedTransferScreen(state: UiState, vm: MainViewModel) {
    val context = LocalContext.current
    val clipboard = LocalClipboardManager.current
    val scope = rememberCoroutineScope()
    // Computed once per composition. mkdirs makes sure the app-private inbox directory exists
    // before any receive writes into it.
    val inbox = remember { File(context.filesDir, "inbox").apply { mkdirs() }.absolutePath }
    // Saveable, so a half-typed ticket and name survive configuration changes.
    var ticket by rememberSaveable { mutableStateOf("") }
    var fileName by rememberSaveable { mutableStateOf("") }
    // GetContent hands back null when the picker is dismissed, so only a real selection is
    // imported. The import runs in the composition scope and is cancelled if this screen leaves
    // composition.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        if (uri != null) scope.launch { importPickedFile(vm, context, uri) }
    }
    LazyColumn(Modifier.fillMaxSize().padding(horizontal = 16.dp), contentPadding = PaddingValues(vertical = 18.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
        item {  }
        item { AdvancedCard("Send a file") { SendFileContent(state, picker, vm, clipboard, context) } }
        item {
            AdvancedCard("Receive a file") {
                OutlinedTextField(ticket, { ticket = it }, label = { Text("Ticket") }, minLines = 2, maxLines = 4, modifier = Modifier.fillMaxWidth())
                OutlinedTextField(fileName, { fileName = it }, label = { Text("Save as") }, singleLine = true, modifier = Modifier.fillMaxWidth())
                // A blank name falls back to "received-file". Receiving is blocked while another
                // operation is busy.
                Button({ vm.receiveFile(ticket, fileName.ifBlank { "received-file" }, inbox) }, enabled = ticket.isNotBlank() && !state.busy, modifier = Modifier.fillMaxWidth()) {
                    AdvancedAction(FontAwesomeIcons.Solid.CloudDownloadAlt, "Receive file")
                }
                state.receiveResult?.let { Text("Saved: $it", color = Color(0xFFBAFFC9)) }
            }
        }
        item { ActiveTicketItem(state) }
    }
}

@Composable
private fun AdvancedCard(title: String, content: @Composable ColumnScope.() -> Unit) {
    Card(Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = navy2)) {
        // The title, a 10dp gap, then the caller's content, stacked in one column.
        Column(Modifier.fillMaxWidth().padding(16.dp)) { Text(title, color = bolt, fontWeight = FontWeight.Bold); Spacer(Modifier.height(10.dp)); content() }
    }
}

private fun shareText(context: Context, subject: String, text: String) {
    // The chooser lets the user pick the target app each time. Subject is used for both the extra
    // and the chooser title.
    val intent = Intent(Intent.ACTION_SEND).apply { type = "text/plain"; putExtra(Intent.EXTRA_SUBJECT, subject); putExtra(Intent.EXTRA_TEXT, text) }
    context.startActivity(Intent.createChooser(intent, subject))
}

@Composable
private fun ActiveTicketItem(state: UiState) {
    AdvancedCard("Active ticket") {
        Text(state.ticket.ifBlank { "No active ticket" }, color = Color(0xFFD9E5EA))
    }
}

@Composable
private fun SendFileContent(
    state: UiState,
    picker: ManagedActivityResultLauncher<String, Uri?>,
    vm: MainViewModel,
    clipboard: ClipboardManager,
    context: Context
) {
    Text(state.activeFile.ifBlank { "Selected file" }, color = Color(0xFFAAB8C0))
    Button(
        { picker.launch("*/*") }, enabled = state.nodeAddr.isNotBlank(), modifier = Modifier.fillMaxWidth()
    ) { AdvancedAction(FontAwesomeIcons.Solid.FileUpload, "Choose file to send") }
    OutlinedButton(vm::clearAdvancedFile, modifier = Modifier.fillMaxWidth()) { Text("Clear selected file") }
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        // Starting needs both a node address and a selected file. Stop and Clear stay enabled so
        // they can run in any state.
        Button(vm::createAdvancedTicket, enabled = state.nodeAddr.isNotBlank() && state.activeFile.isNotBlank(), modifier = Modifier.weight(1f)) { Text("Start") }
        OutlinedButton(vm::stopAdvancedTicket, modifier = Modifier.weight(1f)) { Text("Stop") }
    }
    // Copy and Share only appear once a ticket exists, so they never act on an empty string.
    if (state.ticket.isNotBlank()) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            OutlinedButton({ clipboard.setText(AnnotatedString(state.ticket)) }, modifier = Modifier.weight(1f)) { Text("Copy") }
            Button({ shareText(context, "IxvoBex ticket", state.ticket) }, modifier = Modifier.weight(1f)) { Text("Share") }
        }
    }
}

/**
 * Meant for a Button's content, which is a row, so the icon, gap and label sit side by side.
 */
@Composable
private fun AdvancedAction(icon: ImageVector, text: String) {
    Icon(icon, null, modifier = Modifier.size(16.dp))
    Spacer(Modifier.width(8.dp))
    Text(text)
}
