/*
 * Fills a send draft from a past transfer by writing into the caller's state holders. Payloads are
 * loaded off the main thread first. Then the earlier files, the voice note, the forwarded shares,
 * the note and the recipient are reset in turn, onThreadChange is called with false, and a toast
 * prompts for a recipient.
 */
package com.ixvobex.app

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.ixvobex_core.HistoryEntry

/**
 * Turns a history entry into a new draft. Voice and file payloads are restored and the note is
 * copied. Earlier picked files are dropped, and the entry's files are kept in forwardShares.
 */
internal suspend fun loadForwardDraft(
    entry: HistoryEntry,
    onThreadChange: (Boolean) -> Unit,
    vm: MainViewModel,
    filePaths: MutableState<List<String>>,
    voicePath: MutableState<String?>,
    forwardShares: MutableState<List<String>>,
    note: MutableState<String>,
    selectedId: MutableState<String?>,
) {
    // Only the payload loading runs on Dispatchers.IO; the state writes below resume on the
    // caller's context.
    val payloads = withContext(Dispatchers.IO) { loadHistoryPayloads(entry) }
    filePaths.value = emptyList()
    // Only the first payload whose role is "voice" is used.
    val voicePayload = payloads.firstOrNull { it.role == "voice" }?.path
    // Encrypted voice notes are opened first; a failure leaves no voice attached
    voicePath.value =
        if (voicePayload?.endsWith(".thf", ignoreCase = true) == true) {
            runCatching { IxvoBex.openPrivatePayload(voicePayload) }.getOrNull()
        } else {
            voicePayload
        }
    // File payloads go to forwardShares as their stored paths, while filePaths was emptied above.
    forwardShares.value =
        payloads
            .filter { it.role == "file" }
            .map { it.path }
    // A missing note becomes an empty string.
    note.value = entry.note.orEmpty()
    // No recipient is preselected, so the user must choose one before sending.
    selectedId.value = null
    onThreadChange(false)
    vm.toast("Choose a person, then tap Send")
}
