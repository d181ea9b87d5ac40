package com.ixvobex.app

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class MainViewModel(application: Application) : AndroidViewModel(application) {
    private val _state = MutableStateFlow(UiState())
    val state: StateFlow<UiState> = _state.asStateFlow()

    fun pairWithCode(payload: String) = viewModelScope.launch {
        _state.value = _state.value.copy(pairBusy = true)
        // Surrounding whitespace is trimmed off the code before pairScan sees it.
        val result = runCatching { IxvoBex.pairScan(payload.trim()) }
        if (result.isSuccess) {
            val c = result.getOrThrow()
            toast("✔ Linked with ${c.name} — both devices now trust each other")
            // Reload the linked-device list; an error leaves it empty.
            _state.value = _state.value.copy(
                linked = runCatching { IxvoBex.myDevices() }.getOrDefault(emptyList()),
            )
        }
        result.onFailure { toast(it.message ?: "That code didn't work") }
        // This reset runs whether pairing succeeded or failed, because runCatching keeps a thrown
        // error from skipping it.
        _state.value = _state.value.copy(pairBusy = false)
    }
    /// Unlinks a device: through the account when one is signed in,
    /// otherwise by removing the paired contact.
    fun forgetDevice(deviceId: String) = viewModelScope.launch {
        val result = runCatching {
            // Whether an account is signed in is read once, here, to pick the removal path.
            if (_state.value.account == null) IxvoBex.contactRemove(deviceId)
            else IxvoBex.accountRemoveDevice(deviceId)
        }
        // A failed list reload becomes an empty list, so the unlink still counts as a success.
        if (result.isSuccess) {
            _state.value = _state.value.copy(
                linked = runCatching { IxvoBex.myDevices() }.getOrDefault(emptyList()),
            )
            // With an account signed in, refresh it quietly as well.
            if (_state.value.account != null) refreshAccount(quiet = true)
            toast("Device unlinked")
        }
        result.onFailure { toast(it.message ?: "Could not unlink the device") }
    }
}
