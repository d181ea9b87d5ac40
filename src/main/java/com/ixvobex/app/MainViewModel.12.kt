package com.ixvobex.app

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class MainViewModel(application: Application) : AndroidViewModel(application) {

    private val _state = MutableStateFlow(UiState())
    val state: StateFlow<UiState> = _state.asStateFlow()

    private var pairJob: Job? = null
    private var accountInviteJob: Job? = null
    private var dropJob: Job? = null

    /**
     * Open a receiving link for `ttlMins` minutes. Each upload lands under
     * `destDir`. Closes locally when the link expires, or sooner via [stopDrop].
     */
    fun startDrop(destDir: String, ttlMins: Int) {
        dropJob?.cancel()
        dropJob = viewModelScope.launch {
            val link = runCatching { IxvoBex.dropOpen(ttlMins.toUInt()) }
                .getOrElse {
                    // Rethrow cancellation so that stopDrop() or a new startDrop() really ends
                    // this coroutine. Without it, runCatching would swallow the cancellation.
                    if (it is kotlinx.coroutines.CancellationException) throw it
                    toast(it.message ?: "Finish IxvoBex setup before creating a receiving link")
                    return@launch
                }
            // A new link starts with an empty arrivals list.
            _state.value = _state.value.copy(drop = link, dropArrivals = emptyList())

            // Poll drain() every 2s so files show up as they arrive, until the
            // link expires. Ten failed drains in a row close the link.
            var gatewayFailures = 0
            // expiresIn is in seconds. For example, 600 gives a deadline 600_000 ms from now.
            val deadline = System.currentTimeMillis() + (link.expiresIn * 1000)
            while (isActive && System.currentTimeMillis() < deadline) {
                // The delay comes first, so the first drain runs 2 s after the link opens.
                delay(2_000)
                val drained = runCatching { IxvoBex.dropDrain(destDir) }
                    .getOrElse {
                        // Cancellation must pass through here too. Otherwise a stopped drop would
                        // count as a gateway failure and keep looping.
                        if (it is kotlinx.coroutines.CancellationException) throw it
                        gatewayFailures += 1
                        if (gatewayFailures >= 10) {
                            toast("Lost contact with the gateway — the drop link was closed.")
                            // stopDrop() cancels this same job, so return right away rather than
                            // keep polling.
                            stopDrop()
                            return@launch
                        }
                        emptyList()
                    }
                if (drained.isNotEmpty()) {
                    // Only a drain that returns files resets the count. An empty but successful
                    // drain leaves it unchanged.
                    gatewayFailures = 0
                    // Keep only the file name, so "a/b/c.txt" becomes "c.txt".
                    val names = drained.map { it.substringAfterLast('/') }
                    _state.value = _state.value.copy(
                        dropArrivals = _state.value.dropArrivals + names,
                    )
                    toast("Received ${names.size} file(s)")
                    refreshHistory()
                }
            }
            // TTL ran out naturally (not via stopDrop): reflect that locally so
            // the UI stops showing an "open" link.
            if (isActive) {
                _state.value = _state.value.copy(drop = null)
                toast("The drop link expired — open a new one to keep receiving.")
            }
        }
    }

    /** Close the drop link + release the gateway code (explicit stop or navigate-away). */
    fun stopDrop() {
        // Read the link before the state is cleared, or its code would be lost for the remote
        // release.
        val link = _state.value.drop
        dropJob?.cancel()
        dropJob = null
        _state.value = _state.value.copy(drop = null, dropArrivals = emptyList())
        link?.code?.let { code ->
            viewModelScope.launch { stopDropRemote(code) }
        }
    }

    // --- cleanup of the running share and loops ----------------------------

    override fun onCleared() {
        // A failing stopShare must not skip the job cancels or super.onCleared().
        runCatching { _state.value.advancedShare?.let { IxvoBex.stopShare(it.handle) } }
        pairJob?.cancel()
        accountInviteJob?.cancel()
        dropJob?.cancel()
        super.onCleared()
    }

    // --- local search index ------------------------------------------------

    fun indexFolder(path: String) = viewModelScope.launch { indexFolderRun(path, this@MainViewModel) }

    fun search(query: String) = viewModelScope.launch {
        // Any search failure shows as an empty result list.
        _state.value = _state.value.copy(searchResults = runCatching { IxvoBex.search(query) }.getOrDefault(emptyList()))
    }

    // --- cross-device account enrollment -----------------------------------

    fun enrollStart(phone: String, onSent: () -> Unit) = viewModelScope.launch { enrollStartRun(phone, this@MainViewModel, onSent) }

    fun enrollVerify(phone: String, code: String) = viewModelScope.launch { enrollVerifyRun(phone, code, this@MainViewModel) }

    // --- contact lookup by phone -------------------------------------------

    fun lookupAndAdd(phone: String, name: String) = viewModelScope.launch { lookupAndAddRun(phone, this@MainViewModel, name) }
}
