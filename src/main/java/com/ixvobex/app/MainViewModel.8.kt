package com.ixvobex.app

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

// Account invitation members: starting, waiting on and stopping an invite, and joining
// an account from an invitation payload. toast(msg) and refreshAccount(quiet) are
// declared with the other members of this class.
class MainViewModel(application: Application) : AndroidViewModel(application) {
    private val _state = MutableStateFlow(UiState())
    val state: StateFlow<UiState> = _state.asStateFlow()

    private var accountInviteJob: Job? = null

    fun startAccountInvite() {
        // Only one invite loop runs at a time.
        accountInviteJob?.cancel()
        accountInviteJob = viewModelScope.launch {
            val invite = runCatching { IxvoBex.accountInvite() }.getOrElse {
                toast(it.message ?: "Could not create account invitation")
                return@launch
            }
            _state.value = _state.value.copy(accountInvite = invite)
            // expiresAt is in seconds and the loop compares against milliseconds, so 120 becomes
            // 120000.
            val deadline = invite.expiresAt * 1000
            while (isActive && System.currentTimeMillis() < deadline) {
                val joinedDevice = runCatching {
                    IxvoBex.accountInviteWait(invite.payload, 5uL)
                }.getOrElse {
                    // runCatching also catches coroutine cancellation, so it is rethrown to let
                    // stop or restart end this job instead of retrying.
                    if (it is CancellationException) throw it
                    // Pause after a failed wait so errors do not retry in a tight loop.
                    delay(1_000)
                    null
                }
                if (joinedDevice != null) {
                    toast("✓ ${joinedDevice.name} joined your account")
                    _state.value = _state.value.copy(accountInvite = null, accountInviteRemaining = 0)
                    refreshAccount(quiet = true)
                    return@launch
                }
                // Whole seconds left, rounded down: 4500 ms gives 4. It is clamped at 0 below.
                val remaining = ((deadline - System.currentTimeMillis()) / 1000).toInt()
                _state.value = _state.value.copy(accountInviteRemaining = maxOf(0, remaining))
            }
            // Skipped when cancelled, so an old job never clears state that a newer invite or
            // stopAccountInvite already set.
            if (isActive) {
                _state.value = _state.value.copy(accountInvite = null, accountInviteRemaining = 0)
                toast("The account invitation expired")
            }
        }
    }

    fun stopAccountInvite() {
        accountInviteJob?.cancel()
        accountInviteJob = null
        _state.value = _state.value.copy(accountInvite = null, accountInviteRemaining = 0)
    }

    fun joinAccount(payload: String): Job {
        return viewModelScope.launch {
            _state.value = _state.value.copy(working = true)
            val joined = runCatching { IxvoBex.accountJoin(payload.trim()) }.getOrElse {
                toast(it.message ?: "That account invitation did not work")
                _state.value = _state.value.copy(working = false)
                return@launch
            }
            val current = _state.value
            // A failed device fetch does not undo the join. The list becomes empty.
            val freshDevices = runCatching { IxvoBex.myDevices() }.getOrDefault(emptyList())
            _state.value = current.copy(
                account = joined,
                myDevices = freshDevices,
            )
            toast("✓ Joined @${joined.handle}")
            _state.value = _state.value.copy(working = false)
        }
    }

}
