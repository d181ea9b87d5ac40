package com.ixvobex.app

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class MainViewModel(application: Application) : AndroidViewModel(application) {

    private val _state = MutableStateFlow(UiState())
    val state: StateFlow<UiState> = _state.asStateFlow()

    /// Claim a handle people can find you by. On success the returned
    /// account is stored so the new handle shows, and contacts are
    /// refreshed. On failure we show the plain message.
    fun setAccountHandle(handle: String) = viewModelScope.launch {
        _state.value = _state.value.copy(accountBusy = true)
        runCatching { IxvoBex.accountSetHandle(handle) }
            .onSuccess {
                _state.value = _state.value.copy(account = it)
                toast("People can now find you as @" + it.handle)
                // Contacts are reloaded only after the handle change succeeds.
                refreshContacts()
            }
            .onFailure { toast(it.message ?: "Could not change handle") }
        _state.value = _state.value.copy(accountBusy = false)
    }

    /// "I've saved my recovery code" - clears the recovery reminder flag.
    fun recoverySaved() {
        _state.value = _state.value.copy(showRecoveryCode = false)
    }

    /**
     * quiet hides both the success and failure toasts; the state is still updated.
     */
    fun refreshAccount(quiet: Boolean = false) = viewModelScope.launch {
        _state.value = _state.value.copy(accountBusy = true)
        runCatching { IxvoBex.accountRefresh() }
            .onSuccess {
                // A failed recovery-code fetch clears the cached code to null, but a failed device
                // fetch keeps the previous list. Neither failure counts as a failed refresh.
                _state.value = _state.value.copy(
                    account = it,
                    // Account-page caches, refreshed alongside the account.
                    recoveryCode = runCatching { IxvoBex.accountRecoveryCode() }.getOrNull(),
                    myDevices = runCatching { IxvoBex.myDevices() }.getOrDefault(_state.value.myDevices),
                )
                if (!quiet) toast("\u2713 Account refreshed")
            }
            .onFailure { if (!quiet) toast(it.message ?: "Could not refresh account") }
        // Runs whether the refresh succeeded or failed, because runCatching absorbs the exception.
        _state.value = _state.value.copy(accountBusy = false)
    }

}
