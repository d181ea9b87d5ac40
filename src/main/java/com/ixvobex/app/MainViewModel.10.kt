package com.ixvobex.app

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class MainViewModel(app: Application) : AndroidViewModel(app) {

    private var pairJob: Job? = null

    private val _state = MutableStateFlow(UiState())
    val state: StateFlow<UiState> = _state.asStateFlow()

    fun refreshDevices(): Job = viewModelScope.launch {
        _state.value = _state.value.copy(refreshingDevices = true)
        runCatching { IxvoBex.refreshDevices() }
            .onSuccess { refresh ->
                // Keep the current list if re-reading it fails.
                _state.value = _state.value.copy(
                    myDevices = runCatching { IxvoBex.myDevices() }.getOrElse { _state.value.myDevices }
                )
                toast(
                    when {
                        refresh.total == 0u -> "No linked devices to refresh"
                        refresh.reachable == 0u -> "No linked devices are online"
                        refresh.updated > 0u ->
                            "\u2713 Updated ${refresh.updated} name(s) from ${refresh.reachable} online device(s)"
                        else -> "\u2713 ${refresh.reachable} online device(s) already up to date"
                    }
                )
            }
            .onFailure { toast("Could not refresh devices: ${it.message}") }
        _state.value = _state.value.copy(refreshingDevices = false)
    }

    fun startPairing(ttlSecs: Long = 300) {
        pairJob?.cancel()
        pairJob = viewModelScope.launch {
            // runCatching also catches coroutine cancellation, so it is rethrown below; otherwise
            // stopping the pairing would show an error toast.
            val invite = runCatching { IxvoBex.pairInvite(ttlSecs.toULong()) }
                .getOrElse { e ->
                    if (e is CancellationException) throw e
                    toast("Could not show a code: ${e.message}")
                    return@launch
                }
            _state.value = _state.value.copy(pair = invite, ttlLeft = ttlSecs.toInt())
            val deadline = System.currentTimeMillis() + ttlSecs * 1000

            // Wait for peers to redeem the code until it expires, counting down the seconds left.
            while (isActive && System.currentTimeMillis() < deadline) {
                val waited = runCatching { IxvoBex.pairWait(5uL) }
                // A cancellation is rethrown so the loop ends. Other failures wait a second so a
                // call that fails at once does not spin the loop.
                waited.exceptionOrNull()?.let { e ->
                    if (e is CancellationException) throw e
                    delay(1000)
                }
                val entry = waited.getOrNull()
                if (entry != null) {
                    toast("\u2714 Linked with ${entry.name}")
                    _state.value = _state.value.copy(
                        myDevices = runCatching { IxvoBex.myDevices() }.getOrElse { _state.value.myDevices }
                    )
                }
                // Integer division rounds down: 12.4 s after a 300 s code starts, this shows 287.
                // A last wait can overrun the deadline, so the value is clamped at 0.
                val secsLeft = ((deadline - System.currentTimeMillis()) / 1000).toInt()
                _state.value = _state.value.copy(ttlLeft = maxOf(secsLeft, 0))
            }
            // Skipped when the job was cancelled by stopPairing or a new startPairing, so no
            // expiry toast appears then.
            if (isActive) {
                stopPairing()
                toast("The code expired \u2014 show a new one")
            }
        }
    }

    fun stopPairing() {
        pairJob?.cancel()
        pairJob = null
        // Launched outside pairJob, which was just cancelled, so the cancel call still runs. Its
        // failure is ignored.
        viewModelScope.launch { runCatching { IxvoBex.pairCancel() } }
        _state.value = _state.value.copy(pair = null, ttlLeft = 0)
    }
}
