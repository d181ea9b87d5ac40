/*
 * Shows the transfer history with a toggle between current and archived entries, and opens a
 * history entry's file in another app. The toggle is local composable state, and each list is read
 * from UiState. Opening a file runs in the view model's scope, and any failure on the way is
 * reported as a toast.
 */
package com.ixvobex.app

import android.content.Context
import android.content.Intent
import android.webkit.MimeTypeMap
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import uniffi.ixvobex_core.HistoryEntry
import java.io.File

/** The Transfers tab: the history, or the archived history behind the toggle. */
@Composable
fun TransfersScreen(state: UiState, vm: MainViewModel) {
    // remember keeps the toggle across recompositions but not after the screen leaves composition;
    // it always starts on the current history.
    val archived = remember { mutableStateOf(false) }
    val context = LocalContext.current
    LazyColumn(Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
        item {
            TextButton({ archived.value = !archived.value }) { Text(if (archived.value) "Show current" else "Show archived") }
        }
        // The list is chosen again on every recomposition, so flipping the toggle swaps lists at
        // once.
        val list = if (archived.value) state.archivedHistory else state.history
        // An empty list shows a single label row; otherwise rows are keyed by entry id, so a row
        // keeps its state when entries shift.
        if (list.isEmpty()) item { EmptyTransfersLabel(archived)(this) }
        else items(list.size, ItemKey({ it.id }, list), ItemContentType(ItemsDefaultContentType, list)) { TransferItemContent(list, context, vm, archived)(this, it) }
    }
}

/** Opens a transferred file in an app that can show it; a private (.thf) payload is made readable first. */
internal fun openHistoryEntry(context: Context, entry: HistoryEntry, vm: MainViewModel) {
    vm.viewModelScope.launch {
        runCatching {
            // A .thf path, matched case-insensitively, is passed through openPrivatePayload and
            // the returned path is opened instead; any other path is opened as it is.
            val path = if (entry.path.endsWith(".thf", ignoreCase = true)) IxvoBex.openPrivatePayload(entry.path) else entry.path
            // The authority is the package name plus ".fileprovider" and has to match the
            // FileProvider the app declares.
            val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", File(path))
            val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(File(path).extension.lowercase()) ?: "*/*"
            // The read grant lets the chosen app open the content URI; if no activity handles it,
            // startActivity throws and runCatching turns that into the toast, as it does for any
            // earlier failure.
            context.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(uri, type).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
        }.onFailure { vm.toast("No app can open ${entry.fileName}") }
    }
}
