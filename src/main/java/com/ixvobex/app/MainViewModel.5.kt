package com.ixvobex.app

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import uniffi.ixvobex_core.HistoryEntry
import uniffi.ixvobex_core.MobileTransferProgress
import java.io.File

class MainViewModel(application: Application) : AndroidViewModel(application) {
    private val _state = MutableStateFlow(UiState())
    private fun refreshHistory() = viewModelScope.launch {
        refreshHistoryNow()
    }

    fun receiveTicket(ticket: String, destDir: String, requestedName: String) = viewModelScope.launch {
        _state.value = _state.value.copy(isReceiving = true)
        // Replace characters that are not allowed in file names and cap the length.
        val safeName = requestedName.trim()
            .replace(Regex("""[\\/:*?"<>|]"""), "_")
            .take(128)
            .ifBlank { "ticket-${System.currentTimeMillis()}.bin" }
        val targetDir = File(destDir).apply { mkdirs() }
        val destPath = File(targetDir, safeName)
        val baseName = destPath.nameWithoutExtension
        // The dot is added only when an extension exists, so "a.txt" becomes "a (2).txt" and "a"
        // becomes "a (2)".
        val extension = destPath.extension.takeIf { it.isNotEmpty() }?.let { ".$it" }.orEmpty()
        // Pick "name (2).ext", "name (3).ext", ... until the name is free.
        var uniqueDestPath = destPath
        var suffix = 2
        while (uniqueDestPath.exists()) {
            uniqueDestPath = File(targetDir, "$baseName ($suffix)$extension")
            suffix += 1
        }
        val result = runCatching {
            IxvoBex.receive(ticket.trim(), uniqueDestPath.absolutePath)
        }
        result.onSuccess { bytes ->
            val pathSuffix = IxvoBex.lastPath()?.let { " \u00b7 $it" }.orEmpty()
            toast("Received ${uniqueDestPath.name} ($bytes bytes)$pathSuffix")
            refreshHistory()
        }
        result.exceptionOrNull()?.let { toast("Receive failed: ${it.message}") }
        // runCatching absorbs receive errors, so this reset runs after both success and failure.
        _state.value = _state.value.copy(isReceiving = false)
    }

    private suspend fun refreshHistoryNow() {
        var history: List<HistoryEntry>? = null
        var archived: List<HistoryEntry>? = null
        // Up to three attempts, waiting a little longer after each failed one.
        for (attempt in 0 until 3) {
            history = runCatching { IxvoBex.history() }.getOrNull()
            archived = runCatching { IxvoBex.archivedHistory() }.getOrNull()
            if (history != null && archived != null) break
            // Waits 150, 300, then 450 ms after the first, second and third failed attempts.
            delay((attempt + 1) * 150L)
        }
        // If every history fetch failed, the list already shown is kept rather than cleared.
        val entries = history ?: _state.value.history
        // Fetch live progress for outgoing transfers that are still running.
        val progress = buildMap<Long, MobileTransferProgress> {
            for (entry in entries.filter { it.direction == "send" && it.status == "active" }) {
                // A transfer whose progress call fails is left out, so the map holds only ids that
                // answered.
                runCatching { IxvoBex.transferProgress(entry.id) }.getOrNull()?.let { put(entry.id, it) }
            }
        }
        // The progress map is replaced whole, so sends no longer active drop out of it.
        _state.value = _state.value.copy(
            history = entries,
            archivedHistory = archived ?: _state.value.archivedHistory,
            transferProgress = progress,
        )
    }

    fun refreshHistoryQuiet(): Job = refreshHistory()

}
