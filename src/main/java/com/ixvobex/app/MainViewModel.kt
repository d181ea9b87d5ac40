package com.ixvobex.app

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * MainViewModel — UI store. Mirrors the runtime's state for Compose and
 * forwards user actions.
 */
class MainViewModel(app: Application) : AndroidViewModel(app) {

    private val _state = MutableStateFlow(UiState())
    val state: StateFlow<UiState> = _state.asStateFlow()

    /**
     * Collects [IxvoBex.historyChanges] for the lifetime of the view model
     * and re-fetches history + archived from the runtime on each emission.
     */
    init {
        viewModelScope.launch {
            IxvoBex.historyChanges.collect {
                // A failing refetch is swallowed so the collector keeps running; the state keeps
                // its previous lists.
                runCatching {
                    _state.value = _state.value.copy(
                        history = IxvoBex.history(),
                        archived = IxvoBex.archivedHistory(),
                    )
                }
            }
        }
    }

    /**
     * Returns the Job; two overlapping calls each write a full state, so the last to finish wins.
     */
    fun load() = viewModelScope.launch {
        // The state is snapshotted before any runtime call; the result is copied from this snapshot.
        val current = _state.value
        // A failed lookup leaves the literal "error" as the device id rather than null.
        val id = runCatching { IxvoBex.deviceId() }.getOrDefault("error")
        val name = runCatching { IxvoBex.deviceName() }.getOrDefault("This phone")
        val contacts = runCatching { IxvoBex.contacts() }.getOrDefault(emptyList())
        val devices = runCatching { IxvoBex.myDevices() }.getOrDefault(emptyList())
        val hist = runCatching { IxvoBex.history() }.getOrDefault(emptyList())
        // Archived transfers, loaded alongside the live history.
        val arch = runCatching { IxvoBex.archivedHistory() }.getOrDefault(emptyList())
        // Cached account state for early render; refreshed in the background below.
        val cachedAccount = runCatching { IxvoBex.accountCached() }.getOrNull()
        // Null covers both "nothing saved" and a runtime error; callers cannot tell them apart.
        val savedRecoveryKey: String? = runCatching { IxvoBex.accountRecoveryCode() }.getOrNull()
        val savedPhone: String? = runCatching { IxvoBex.enrolledPhone() }.getOrNull()
        // Pending incoming contact requests. Runtime errors default to an empty list.
        val pendingRequests = runCatching { IxvoBex.contactRequests() }.getOrDefault(emptyList())
        // Copying from the snapshot taken before the runtime calls means any toast or history
        // update written while those calls ran is overwritten here.
        _state.value = current.copy(
            ready = true,
            deviceId = id,
            deviceName = name,
            contacts = contacts,
            pendingContactRequests = pendingRequests,
            myDevices = devices,
            history = hist,
            archived = arch,
            account = cachedAccount,
            enrolledRecoveryKey = savedRecoveryKey,
            enrolledPhone = savedPhone,
        )
        // Refresh account status in the background if an account is cached.
        if (_state.value.account != null) refreshAccount(quiet = true)
    }

    fun toast(msg: String) { _state.value = _state.value.copy(toast = msg) }
    fun addContact(name: String, deviceId: String) = viewModelScope.launch { addContactInternal(name, deviceId, this@MainViewModel) }
}
