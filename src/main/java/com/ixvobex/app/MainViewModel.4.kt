package com.ixvobex.app

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

// This file is an excerpt: it shows part of the class MainViewModel, the part that starts
// and stops outgoing sends, advanced file staging, and advanced ticket and link creation.
// Members used here and declared elsewhere in the class:
// fun toast(msg: String)
class MainViewModel(app: Application) : AndroidViewModel(app) {
    private val _state = MutableStateFlow(UiState())

    /**
     * Queues a send of [paths] (with an optional voice file and note) to [target] through
     * [SendService] and reports the outcome as a toast. A blank note is dropped and a long one
     * is cut to 500 characters.
     */
    fun pushPackage(
        target: String,
        paths: List<String>,
        voicePath: String?,
        note: String?,
        displayName: String,
    ): Job = viewModelScope.launch {
        val app = getApplication<Application>()
        // A note of only spaces becomes null; a 600-character note keeps its first 500.
        val caption = note?.takeIf { it.isNotBlank() }?.take(500)

        runCatching {
            SendService.enqueue(app, target, displayName, paths, voicePath, caption)
        }.onSuccess { queued ->
            toast(
                if (queued) {
                    "Request sent to $displayName"
                } else {
                    "That transfer request is already being sent"
                },
            )
        }.onFailure { e ->
            toast("Could not start the transfer: ${e.message ?: "unknown error"}")
        }
    }

    // Stages a file for advanced sharing, dropping any active share and link first.
    fun stageAdvancedFile(path: String, displayName: String) {
        stopAdvancedTicket()
        _state.value = _state.value.copy(
            advancedFilePath = path,
            advancedFileName = displayName,
            advancedShareLink = null,
        )
    }

    fun clearAdvancedFile() {
        stopAdvancedTicket()
        _state.value = _state.value.copy(
            advancedFilePath = null,
            advancedFileName = null,
            advancedShareLink = null,
        )
    }

    fun createAdvancedTicket() = viewModelScope.launch {
        val token = _state.value.advancedFilePath ?: return@launch
        // Only one share is held at a time: the earlier one is stopped first, and a failure to
        // stop it is ignored.
        _state.value.advancedShare?.let { previous ->
            runCatching { IxvoBex.stopShare(previous.handle) }
        }
        _state.value = _state.value.copy(
            advancedBusy = true,
            advancedShare = null,
        )
        runCatching { IxvoBex.shareFile(token) }
            .onSuccess { share ->
                if (_state.value.advancedFilePath == token) {
                    _state.value = _state.value.copy(
                        advancedShare = share,
                    )
                    toast("Transfer ticket ready")
                } else {
                    // A share made for a file that is no longer staged is stopped at once, so it
                    // is not left open with nothing referring to it.
                    runCatching { IxvoBex.stopShare(share.handle) }
                }
            }
            .onFailure { toast("Could not create ticket: ${it.message}") }
        // runCatching absorbs the failure, so busy is cleared after either outcome.
        _state.value = _state.value.copy(advancedBusy = false)
    }

    fun stopAdvancedTicket() {
        val previous = _state.value.advancedShare
        // State loses the share immediately; the stop runs later in its own coroutine, and its
        // failure is ignored.
        _state.value = _state.value.copy(
            advancedShare = null,
        )
        previous?.let { share ->
            viewModelScope.launch { runCatching { IxvoBex.stopShare(share.handle) } }
        }
    }

    // Creates a browser link for the staged file, kept for keepDays days.
    fun createAdvancedLink(keepDays: UInt = 7u) = viewModelScope.launch {
        val token = _state.value.advancedFilePath ?: return@launch
        _state.value = _state.value.copy(advancedBusy = true, advancedShareLink = null)
        runCatching { IxvoBex.webLink(token, keepDays) }
            .onSuccess {
                // A link made for a file that is no longer staged is discarded.
                if (_state.value.advancedFilePath == token) {
                    _state.value = _state.value.copy(advancedShareLink = it)
                    toast("Browser link ready")
                }
            }
            .onFailure { toast("Could not create link: ${it.message}") }
        _state.value = _state.value.copy(advancedBusy = false)
    }
}
