package com.ixvobex.app

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import uniffi.ixvobex_core.HistoryEntry

class MainViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Only this view model writes the state; the UI reads it through the read-only view below.
     */
    private val _state = MutableStateFlow(UiState())
    val state: StateFlow<UiState> = _state.asStateFlow()

    /** Ends a live transfer, toasts whether it was still running and refreshes history. */
    fun cancelTransfer(id: Long): Job {
        return viewModelScope.launch {
            runCatching { IxvoBex.pushCancel(id) }
                .onSuccess { cancelled ->
                    toast(if (cancelled) "Transfer cancelled — resources released"
                          else "Transfer already ended")
                }
                .onFailure { e ->
                    toast(e.message ?: "Could not cancel transfer")
                }
            // Runs after success and failure alike, so the list shows whether the transfer really
            // ended.
            refreshHistory()
        }
    }

    /** Archives a transfer so its row is hidden from the chat, then refreshes history. */
    fun archiveTransfer(id: Long): Job {
        return viewModelScope.launch {
            runCatching { IxvoBex.archiveHistory(id) }
                .onSuccess { existed ->
                    if (existed) toast("Transfer archived")
                }
                .onFailure { e -> toast(e.message ?: "Could not archive transfer") }
            refreshHistory()
        }
    }

    /** "Delete" on a transfer card: archives its history row so only the bubble leaves
     *  the conversation; the file on disk is kept. */
    fun deleteTransfer(entry: HistoryEntry): Job {
        return viewModelScope.launch {
            runCatching { IxvoBex.archiveHistory(entry.id) }
                .onSuccess {
                    // Shown whether or not the row existed, since the result of archiveHistory is
                    // ignored here.
                    toast("Removed from chat — the file was kept")
                }
                .onFailure { e -> toast(e.message ?: "Could not remove transfer") }
            // Runs even when archiving failed, so the chat always reloads to match the stored
            // history.
            refreshHistory()
        }
    }

    /** Reverses an archive: makes an archived row reappear in the chat. */
    fun restoreTransfer(id: Long): Job {
        return viewModelScope.launch {
            runCatching { IxvoBex.restoreHistory(id) }
                .onSuccess { restored ->
                    if (restored) toast("Transfer restored")
                }
                .onFailure { e -> toast(e.message ?: "Could not restore transfer") }
            refreshHistory()
        }
    }

    /** Creates an account, keeps its recovery code in the state and reloads the device
     *  list, falling back to the current list if that fails. */
    fun createAccount(handle: String) = viewModelScope.launch {
        _state.value = _state.value.copy(busy = true)
        runCatching { IxvoBex.accountCreate(handle) }
            .onSuccess { created ->
                _state.value = _state.value.copy(
                    account = created.account,
                    recoveryCode = created.recoveryCode,
                    accountRestored = false,
                    myDevices = runCatching { IxvoBex.myDevices() }.getOrDefault(_state.value.myDevices),
                )
                toast("You are @${created.account.handle} — IxvoBex is ready")
            }
            .onFailure { toast(it.message ?: "Could not create account") }
        // Cleared after either outcome, so a failed create never leaves the screen stuck in the
        // busy state.
        _state.value = _state.value.copy(busy = false)
    }

}
