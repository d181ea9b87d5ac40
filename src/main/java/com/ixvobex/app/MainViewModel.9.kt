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
 * Holds screen state in one StateFlow; each update replaces the whole UiState via copy, and work
 * runs in viewModelScope, so it is cancelled when the ViewModel is cleared.
 */
class MainViewModel(app: Application) : AndroidViewModel(app) {

    private val _state = MutableStateFlow(UiState())
    val state: StateFlow<UiState> = _state.asStateFlow()

    fun recoverAccount(code: String): Job = viewModelScope.launch {
        // Show busy while the recovery runs.
        _state.value = _state.value.copy(accountBusy = true)
        // Trimmed so surrounding whitespace in a pasted code is not sent.
        runCatching { IxvoBex.accountRecover(code.trim()) }
            .onSuccess { acct ->
                _state.value = _state.value.copy(
                    account = acct,
                    // Surface the restored seed's recovery code; null if it can't be read.
                    recoveryCodeIssued = runCatching { IxvoBex.accountRecoveryCode() }.getOrNull(),
                    myDevices = runCatching { IxvoBex.myDevices() }.getOrDefault(emptyList()),
                )
                toast("✓ Recovered @${acct.handle}")
            }
            .onFailure { toast(it.message ?: "Recovery failed") }
        // Runs after both success and failure, because runCatching keeps the error from leaving
        // this block.
        _state.value = _state.value.copy(accountBusy = false)
    }

    fun renameDevice(name: String): Job = viewModelScope.launch {
        // Set back to true only when the save succeeds.
        _state.value = _state.value.copy(nicknameLoaded = false)
        runCatching { IxvoBex.setDeviceName(name) }
            .onSuccess {
                _state.value = _state.value.copy(nickname = name, nicknameLoaded = true)
                toast("✓ Saved as “$name”")
                // Pass the new name on in the background.
                viewModelScope.launch { renameDeviceUpdate(this@MainViewModel, name) }
                // Refresh the device list; keep the old one if reading it fails.
                runCatching { IxvoBex.refreshDevices() }
                _state.value = _state.value.copy(
                    myDevices = runCatching { IxvoBex.myDevices() }.getOrDefault(_state.value.myDevices)
                )
                // Refresh the account quietly if one is signed in.
                if (_state.value.account != null) refreshAccount(quiet = true)
            }
            .onFailure { toast("Could not rename: ${it.message}") }
    }
}
