/*
 * Builds the advanced transfer screen as a scrolling column of cards for sending a file, receiving
 * by ticket, a drop card and manual receiving. It also provides a titled card wrapper and a
 * plain-text share helper. Receiving is gated by two chained permission launchers. A granted
 * notification permission passes on to startWithStoragePermission with the storage launcher, and a
 * granted storage permission calls startReceiving. Each denial only shows a toast through vm.
 */
package com.ixvobex.app

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import java.io.File

@Composable
fun AdvancedTransferScreen(state: UiState, vm: MainViewModel) {
    val context = LocalContext.current
    val clipboard = LocalClipboardManager.current
    val scope = rememberCoroutineScope()
    // The inbox directory sits under the app's private files directory. It is created once per
    // composition, mkdirs does nothing if it already exists, and only its absolute path string is
    // kept.
    val inbox = remember { File(context.filesDir, "inbox").apply { mkdirs() }.absolutePath }
    // rememberSaveable keeps the ticket and file name text across configuration changes and
    // saved-state restoration, which plain remember would lose.
    val ticket = rememberSaveable { mutableStateOf("") }
    val fileName = rememberSaveable { mutableStateOf("") }
    // GetContent returns null when the user cancels, so nothing is staged. Staging runs in the
    // composition's coroutine scope and is cancelled if the screen leaves composition.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        if (uri != null) scope.launch { stagePickedFile(vm, context, uri) }
    }
    // The initial value is read from ReceiveService.isRunning() only on first composition. After
    // that it changes only where startReceiving or the manual item write to it.
    val receiving = remember { mutableStateOf(ReceiveService.isRunning()) }
    val storagePermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) startReceiving(context, receiving) else vm.toast("Storage access is required on Android 9 and older to publish received files.")
    }
    val notificationPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) startWithStoragePermission(context, storagePermission, receiving) else vm.toast("Notifications are required so Android can keep receiving visibly.")
    }
    LazyColumn(Modifier.fillMaxSize().padding(horizontal = 16.dp), contentPadding = PaddingValues(vertical = 18.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
        item {  }
        item { AdvancedCard("Send a file") { with(AdvancedTransferCardContent(state, picker, vm, clipboard, context)) { invoke() } } }
        item { ReceiveTicketItem(ticket, fileName, state, vm, inbox) }
        item { DropCardItem(state, vm)(this) }
        item { with(ManualReceiveItem(context, notificationPermission, storagePermission, receiving)) { content() } }
    }
}

@Composable
internal fun AdvancedCard(title: String, content: @Composable ColumnScope.() -> Unit) {
    // Every advanced card fills the width and uses navy2 as its container colour. Below the title
    // in bolt it adds a 10dp gap and then the caller's content.
    Card(Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = navy2)) {
        Column(Modifier.fillMaxWidth().padding(16.dp)) { Text(title, color = bolt, fontWeight = FontWeight.Bold); Spacer(Modifier.height(10.dp)); content() }
    }
}

/**
 * The intent is wrapped in a chooser so the user picks the target app each time. The subject
 * serves as both the EXTRA_SUBJECT value and the chooser title.
 */
internal fun shareText(context: Context, subject: String, text: String) {
    val intent = Intent(Intent.ACTION_SEND).apply { type = "text/plain"; putExtra(Intent.EXTRA_SUBJECT, subject); putExtra(Intent.EXTRA_TEXT, text) }
    context.startActivity(Intent.createChooser(intent, subject))
}
