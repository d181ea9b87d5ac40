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
 * Binds calls into the native `IxvoBex` library to observable UI state.
 */
class MainViewModel(application: Application) : AndroidViewModel(application) {

    private val _state = MutableStateFlow(UiState())
    val state: StateFlow<UiState> = _state.asStateFlow()

    fun removeContact(id: Long): Job =
        viewModelScope.launch {
            try {
                // The library takes the id as a decimal string, so 42 is passed as "42".
                IxvoBex.contactRemove(id.toString())
            } catch (e: Throwable) {
                // Any Throwable becomes a toast; a null message falls back to the fixed text.
                toast(e.message ?: "Could not remove")
            }
            // Runs whether or not removal threw, so the shown list is reloaded from the library
            // either way.
            refreshContacts()
        }

    fun setBuddyNickname(id: Long, nickname: String): Job =
        viewModelScope.launch {
            setBuddyNicknameRemote(id, nickname, scope = this@MainViewModel)
        }

    private fun refreshContacts(): Job =
        viewModelScope.launch {
            val s = _state.value
            // On failure keep whatever contacts are currently shown.
            val contacts = runCatching { IxvoBex.contacts() }.getOrDefault(_state.value.contacts)
            _state.value = s.copy(contacts = contacts)
        }

}
