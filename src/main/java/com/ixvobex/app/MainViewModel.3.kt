package com.ixvobex.app

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Holds all screen state in one StateFlow; each action runs in viewModelScope and returns its Job
 * so callers can wait on or cancel it.
 */
class MainViewModel(application: Application) : AndroidViewModel(application) {
    private val _state = MutableStateFlow(UiState())
    val state: StateFlow<UiState> = _state.asStateFlow()

    fun refreshPeople(): Job = viewModelScope.launch {
        _state.value = _state.value.copy(busy = true)
        // The account is refreshed only when one is already set; on failure the previous snapshot
        // stays.
        if (_state.value.account != null) {
            runCatching { IxvoBex.accountRefresh() }
                .onSuccess { snap -> _state.value = _state.value.copy(account = snap) }
        }
        // Failures here are ignored; the list fetches below still run and keep their old values.
        runCatching { IxvoBex.contactSync() }
        runCatching { IxvoBex.refreshDevices() }
        // Each list falls back to its current value when its fetch fails.
        _state.value = _state.value.copy(
            busy = false,
            contacts = runCatching { IxvoBex.contacts() }.getOrDefault(_state.value.contacts),
            myDevices = runCatching { IxvoBex.myDevices() }.getOrDefault(_state.value.myDevices),
            history = runCatching { IxvoBex.history() }.getOrDefault(_state.value.history),
            contactRequests = runCatching { IxvoBex.contactRequests() }.getOrDefault(_state.value.contactRequests)
        )
        toast("People refreshed")
    }

    fun addContactHandle(handle: String): Job = viewModelScope.launch {
        addContactHandleAction(handle)
    }

    fun decideContact(id: Long, decision: String): Job = viewModelScope.launch {
        decideContactAction(id, decision)
    }

    fun pushTo(contactName: String, path: String, note: String? = null): Job = viewModelScope.launch {
        runCatching {
            // A blank note is sent as null, and a longer one is cut to 500 characters.
            val clean = note?.takeIf { it.isNotBlank() }?.take(500)
            SendService.enqueue(
                getApplication<Application>(),
                contactName,
                contactName,
                listOf(path),
                null,
                clean
            )
        }.onSuccess { inserted ->
            toast(if (inserted) "Request sent" else "That transfer request is already being sent")
        }.onFailure { toast("Could not start the transfer: ${it.message}") }
    }

}
