package com.ixvobex.app

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import uniffi.ixvobex_core.ContactEntry
import uniffi.ixvobex_core.HistoryEntry
import uniffi.ixvobex_core.MobileTransferProgress

/**
 * MainViewModel — UI store. Mirrors the runtime's state for Compose and
 * forwards user actions.
 */
class MainViewModel(app: Application) : AndroidViewModel(app) {

    internal val _state = MutableStateFlow(UiState())
    val state: StateFlow<UiState> = _state.asStateFlow()

    private var pairJob: Job? = null
    private var accountInviteJob: Job? = null

    /**
     * Collects [IxvoBex.historyChanges] for the lifetime of the view model
     * and re-fetches history + archived from the runtime on each emission.
     */
    init {
        viewModelScope.launch {
            IxvoBex.historyChanges.collect(HistoryCollector(this@MainViewModel))
        }
    }

    /**
     * Returns the Job; two overlapping calls each write the fields they load, so the last to
     * finish wins.
     */
    fun load() = viewModelScope.launch {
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
        // Copies the state as it is now, so a toast or busy flag written while those calls ran is
        // kept; only the fields loaded here are replaced.
        _state.value = _state.value.copy(
            loaded = true,
            deviceId = id,
            deviceName = name,
            contacts = contacts,
            contactRequests = pendingRequests,
            myDevices = devices,
            history = hist,
            archivedHistory = arch,
            account = cachedAccount,
            recoveryCode = savedRecoveryKey,
            enrolledPhone = savedPhone,
        )
        // Refresh account status in the background if an account is cached.
        if (_state.value.account != null) refreshAccount(quiet = true)
    }

    fun toast(msg: String?) { _state.value = _state.value.copy(toast = msg) }
    fun addContact(name: String, deviceId: String) = viewModelScope.launch { addContactFlow(name, deviceId) }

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

    fun setContactNickname(id: Long, nickname: String): Job =
        viewModelScope.launch {
            setContactNicknameRemote(id, nickname)
        }

    internal fun refreshContacts(): Job =
        viewModelScope.launch {
            // On failure keep whatever contacts are currently shown.
            val contacts = runCatching { IxvoBex.contacts() }.getOrDefault(_state.value.contacts)
            _state.value = _state.value.copy(contacts = contacts)
        }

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
        addContactHandleFlow(handle)
    }

    fun decideContact(id: Long, decision: String): Job = viewModelScope.launch {
        decideContactFlow(id, decision)
    }

    fun pushTo(target: String, path: String, note: String? = null): Job = viewModelScope.launch {
        runCatching {
            // A blank note is sent as null, and a longer one is cut to 500 characters.
            val clean = note?.takeIf { it.isNotBlank() }?.take(500)
            SendService.enqueue(
                getApplication<Application>(),
                target,
                target,
                listOf(path),
                null,
                clean
            )
        }.onSuccess { inserted ->
            toast(if (inserted) "Request sent" else "That transfer request is already being sent")
        }.onFailure { toast("Could not start the transfer: ${it.message}") }
    }

    /**
     * Queues a send of [paths] (with an optional voice file and note) to [target] through
     * [SendService] and reports the outcome as a toast. A blank note is dropped and a long one
     * is cut to 500 characters.
     */
    fun pushPackage(
        target: String,
        paths: List<String>,
        voicePath: String?,
        note: String?,
        displayName: String,
    ): Job = viewModelScope.launch {
        val app = getApplication<Application>()
        // A note of only spaces becomes null; a 600-character note keeps its first 500.
        val caption = note?.takeIf { it.isNotBlank() }?.take(500)

        runCatching {
            SendService.enqueue(app, target, displayName, paths, voicePath, caption)
        }.onSuccess { queued ->
            toast(
                if (queued) {
                    "Request sent to $displayName"
                } else {
                    "That transfer request is already being sent"
                },
            )
        }.onFailure { e ->
            toast("Could not start the transfer: ${e.message ?: "unknown error"}")
        }
    }

    // Stages a file for advanced sharing, dropping any active share and link first.
    fun stageAdvancedFile(path: String, displayName: String) {
        stopAdvancedTicket()
        _state.value = _state.value.copy(
            advancedFilePath = path,
            advancedFileName = displayName,
            advancedLink = null,
        )
    }

    fun clearAdvancedFile() {
        stopAdvancedTicket()
        _state.value = _state.value.copy(
            advancedFilePath = null,
            advancedFileName = null,
            advancedLink = null,
        )
    }

    fun createAdvancedTicket() = viewModelScope.launch {
        val path = _state.value.advancedFilePath ?: return@launch
        // Only one share is held at a time: the earlier one is stopped first, and a failure to
        // stop it is ignored.
        _state.value.advancedShare?.let { previous ->
            runCatching { IxvoBex.stopShare(previous.handle) }
        }
        _state.value = _state.value.copy(
            advancedBusy = true,
            advancedShare = null,
        )
        runCatching { IxvoBex.shareFile(path) }
            .onSuccess { share ->
                if (_state.value.advancedFilePath == path) {
                    _state.value = _state.value.copy(
                        advancedShare = share,
                    )
                    toast("Transfer ticket ready")
                } else {
                    // A share made for a file that is no longer staged is stopped at once, so it
                    // is not left open with nothing referring to it.
                    runCatching { IxvoBex.stopShare(share.handle) }
                }
            }
            .onFailure { toast("Could not create ticket: ${it.message}") }
        // runCatching absorbs the failure, so busy is cleared after either outcome.
        _state.value = _state.value.copy(advancedBusy = false)
    }

    fun stopAdvancedTicket() {
        val previous = _state.value.advancedShare
        // State loses the share immediately; the stop runs later in its own coroutine, and its
        // failure is ignored.
        _state.value = _state.value.copy(
            advancedShare = null,
        )
        previous?.let { share ->
            viewModelScope.launch { runCatching { IxvoBex.stopShare(share.handle) } }
        }
    }

    // Creates a browser link for the staged file, kept for keepDays days.
    fun createAdvancedLink(keepDays: UInt = 7u) = viewModelScope.launch {
        val path = _state.value.advancedFilePath ?: return@launch
        _state.value = _state.value.copy(advancedBusy = true, advancedLink = null)
        runCatching { IxvoBex.webLink(path, keepDays) }
            .onSuccess {
                // A link made for a file that is no longer staged is discarded.
                if (_state.value.advancedFilePath == path) {
                    _state.value = _state.value.copy(advancedLink = it)
                    toast("Browser link ready")
                }
            }
            .onFailure { toast("Could not create link: ${it.message}") }
        _state.value = _state.value.copy(advancedBusy = false)
    }

    private fun refreshHistory() = viewModelScope.launch {
        refreshHistoryNow()
    }

    fun receiveTicket(ticket: String, destDir: String, requestedName: String) = viewModelScope.launch {
        _state.value = _state.value.copy(busy = true)
        // Replace characters that are not allowed in file names and cap the length.
        val safeName = requestedName.trim()
            .replace(Regex("""[\\/:*?"<>|]"""), "_")
            .take(128)
            .ifBlank { "ticket-${System.currentTimeMillis()}.bin" }
        val targetDir = File(destDir).apply { mkdirs() }
        val destPath = File(targetDir, safeName)
        val baseName = destPath.nameWithoutExtension
        // The dot is added only when an extension exists, so "a.txt" becomes "a (2).txt" and "a"
        // becomes "a (2)".
        val extension = destPath.extension.takeIf { it.isNotEmpty() }?.let { ".$it" }.orEmpty()
        // Pick "name (2).ext", "name (3).ext", ... until the name is free.
        var uniqueDestPath = destPath
        var suffix = 2
        while (uniqueDestPath.exists()) {
            uniqueDestPath = File(targetDir, "$baseName ($suffix)$extension")
            suffix += 1
        }
        val result = runCatching {
            IxvoBex.receive(ticket.trim(), uniqueDestPath.absolutePath)
        }
        result.onSuccess { bytes ->
            val pathSuffix = IxvoBex.lastPath()?.let { " \u00b7 $it" }.orEmpty()
            toast("Received ${uniqueDestPath.name} ($bytes bytes)$pathSuffix")
            refreshHistory()
        }
        result.exceptionOrNull()?.let { toast("Receive failed: ${it.message}") }
        // runCatching absorbs receive errors, so this reset runs after both success and failure.
        _state.value = _state.value.copy(busy = false)
    }

    internal suspend fun refreshHistoryNow() {
        var history: List<HistoryEntry>? = null
        var archived: List<HistoryEntry>? = null
        // Up to three attempts, waiting a little longer after each failed one.
        for (attempt in 0 until 3) {
            history = runCatching { IxvoBex.history() }.getOrNull()
            archived = runCatching { IxvoBex.archivedHistory() }.getOrNull()
            if (history != null && archived != null) break
            // Waits 150, 300, then 450 ms after the first, second and third failed attempts.
            delay((attempt + 1) * 150L)
        }
        // If every history fetch failed, the list already shown is kept rather than cleared.
        val entries = history ?: _state.value.history
        // Fetch live progress for outgoing transfers that are still running.
        val progress = buildMap<Long, MobileTransferProgress> {
            for (entry in entries.filter { it.direction == "send" && it.status == "active" }) {
                // A transfer whose progress call fails is left out, so the map holds only ids that
                // answered.
                runCatching { IxvoBex.transferProgress(entry.id) }.getOrNull()?.let { put(entry.id, it) }
            }
        }
        // The progress map is replaced whole, so sends no longer active drop out of it.
        _state.value = _state.value.copy(
            history = entries,
            archivedHistory = archived ?: _state.value.archivedHistory,
            transferProgress = progress,
        )
    }

    fun refreshHistoryQuiet(): Job = refreshHistory()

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
        _state.value = _state.value.copy(accountBusy = true)
        runCatching { IxvoBex.accountCreate(handle) }
            .onSuccess { created ->
                _state.value = _state.value.copy(
                    account = created.account,
                    recoveryCode = created.recoveryCode,
                    showRecoveryPrompt = true,
                    myDevices = runCatching { IxvoBex.myDevices() }.getOrDefault(_state.value.myDevices),
                )
                toast("You are @${created.account.handle} — IxvoBex is ready")
            }
            .onFailure { toast(it.message ?: "Could not create account") }
        // Cleared after either outcome, so a failed create never leaves the screen stuck in the
        // busy state.
        _state.value = _state.value.copy(accountBusy = false)
    }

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
        _state.value = _state.value.copy(showRecoveryPrompt = false)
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
                // Account-page caches, refreshed alongside the account; fetched before the state is read, so that
                // what landed meanwhile (contacts, a toast) is kept.
                val code = runCatching { IxvoBex.accountRecoveryCode() }.getOrNull()
                val devices = runCatching { IxvoBex.myDevices() }.getOrDefault(_state.value.myDevices)
                _state.value = _state.value.copy(account = it, recoveryCode = code, myDevices = devices)
                if (!quiet) toast("\u2713 Account refreshed")
            }
            .onFailure { if (!quiet) toast(it.message ?: "Could not refresh account") }
        // Runs whether the refresh succeeded or failed, because runCatching absorbs the exception.
        _state.value = _state.value.copy(accountBusy = false)
    }

    // Account invitation members: starting, waiting on and stopping an invite, and joining
    // an account from an invitation payload.

    fun startAccountInvite() {
        // Only one invite loop runs at a time.
        accountInviteJob?.cancel()
        accountInviteJob = viewModelScope.launch {
            val invite = runCatching { IxvoBex.accountInvite() }.getOrElse {
                toast(it.message ?: "Could not create account invitation")
                return@launch
            }
            // expiresAt is in seconds and the loop compares against milliseconds, so 120 becomes
            // 120000.
            val deadline = invite.expiresAt * 1000
            _state.value = _state.value.copy(accountInvite = invite, accountInviteTtl = maxOf(0, ((deadline - System.currentTimeMillis()) / 1000).toInt()))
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
                    _state.value = _state.value.copy(accountInvite = null, accountInviteTtl = 0)
                    refreshAccount(quiet = true)
                    return@launch
                }
                // Whole seconds left, rounded down: 4500 ms gives 4. It is clamped at 0 below.
                val remaining = ((deadline - System.currentTimeMillis()) / 1000).toInt()
                _state.value = _state.value.copy(accountInviteTtl = maxOf(0, remaining))
            }
            // Skipped when cancelled, so an old job never clears state that a newer invite or
            // stopAccountInvite already set.
            if (isActive) {
                _state.value = _state.value.copy(accountInvite = null, accountInviteTtl = 0)
                toast("The account invitation expired")
            }
        }
    }

    fun stopAccountInvite() {
        accountInviteJob?.cancel()
        accountInviteJob = null
        _state.value = _state.value.copy(accountInvite = null, accountInviteTtl = 0)
    }

    fun joinAccount(payload: String): Job {
        return viewModelScope.launch {
            _state.value = _state.value.copy(busy = true)
            val joined = runCatching { IxvoBex.accountJoin(payload.trim()) }.getOrElse {
                toast(it.message ?: "That account invitation did not work")
                _state.value = _state.value.copy(busy = false)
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
            _state.value = _state.value.copy(busy = false)
        }
    }

    fun recoverAccount(code: String): Job = viewModelScope.launch {
        // Show busy while the recovery runs.
        _state.value = _state.value.copy(accountBusy = true)
        // Trimmed so surrounding whitespace in a pasted code is not sent.
        runCatching { IxvoBex.accountRecover(code.trim()) }
            .onSuccess { acct ->
                _state.value = _state.value.copy(
                    account = acct,
                    // Surface the restored seed's recovery code; null if it can't be read.
                    recoveryCode = runCatching { IxvoBex.accountRecoveryCode() }.getOrNull(),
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
        _state.value = _state.value.copy(nameSaveConfirmed = false)
        runCatching { IxvoBex.setDeviceName(name) }
            .onSuccess {
                _state.value = _state.value.copy(deviceName = name, nameSaveConfirmed = true)
                toast("✓ Saved as “$name”")
                // Clear the saved flag again after a moment, in the background.
                viewModelScope.launch { clearDeviceNameAfterDelay(name) }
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
            _state.value = _state.value.copy(invite = invite, inviteTtl = ttlSecs.toInt())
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
                _state.value = _state.value.copy(inviteTtl = maxOf(secsLeft, 0))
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
        viewModelScope.launch { runCatching { IxvoBex.pairStop() } }
        _state.value = _state.value.copy(invite = null, inviteTtl = 0)
    }

    fun pairWithCode(payload: String) = viewModelScope.launch {
        _state.value = _state.value.copy(busy = true)
        // Surrounding whitespace is trimmed off the code before pairScan sees it.
        val result = runCatching { IxvoBex.pairScan(payload.trim()) }
        if (result.isSuccess) {
            val c = result.getOrThrow()
            toast("✔ Linked with ${c.name} — both devices now trust each other")
            // Reload the linked-device list; an error leaves it empty.
            _state.value = _state.value.copy(
                myDevices = runCatching { IxvoBex.myDevices() }.getOrDefault(emptyList()),
            )
        }
        result.onFailure { toast(it.message ?: "That code didn't work") }
        // This reset runs whether pairing succeeded or failed, because runCatching keeps a thrown
        // error from skipping it.
        _state.value = _state.value.copy(busy = false)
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
                myDevices = runCatching { IxvoBex.myDevices() }.getOrDefault(emptyList()),
            )
            // With an account signed in, refresh it quietly as well.
            if (_state.value.account != null) refreshAccount(quiet = true)
            toast("Device unlinked")
        }
        result.onFailure { toast(it.message ?: "Could not unlink the device") }
    }

    // --- Add device tab: QR scanner, contact file, send all ------------------

    /** The QR scanner shows from startScanner until stopScanner. */
    fun startScanner() { _state.value = _state.value.copy(scanning = true) }
    fun stopScanner() { _state.value = _state.value.copy(scanning = false) }

    /** Makes this device's contact file (its pairing code) for copying. */
    fun exportContact() = viewModelScope.launch {
        runCatching { IxvoBex.pairingCode() }
            .onSuccess { _state.value = _state.value.copy(transferCode = it) }
            .onFailure { toast(it.message ?: "Could not export the contact file") }
    }

    /** Adds the person of another device's contact file, under the name the file carries. */
    fun importContact(payload: String) = viewModelScope.launch {
        runCatching { IxvoBex.devicePair("", payload.trim()) }
            .onSuccess { toast("✓ Contact added"); refreshContacts() }
            .onFailure { toast(it.message ?: "That contact file didn't work") }
    }

    /** Sends every file of the transfer history that is still on this phone to one of my devices. */
    fun sendAllToDevice(peer: ContactEntry) {
        val paths = _state.value.history.map { it.path }.distinct().filter { File(it).isFile }
        if (paths.isEmpty()) toast("No files to send yet") else pushPackage(peer.deviceId, paths, null, null, peer.name)
    }

    private var dropJob: Job? = null

    /**
     * Open a receiving link for `ttlMins` minutes. Each upload lands under
     * `destDir`. Closes locally when the link expires, or sooner via [stopDrop].
     */
    fun startDrop(destDir: String, ttlMins: Int = 10) {
        dropJob?.cancel()
        dropJob = viewModelScope.launch {
            val link = runCatching { IxvoBex.dropOpen(ttlMins.toUInt()) }
                .getOrElse {
                    // Rethrow cancellation so that stopDrop() or a new startDrop() really ends
                    // this coroutine. Without it, runCatching would swallow the cancellation.
                    if (it is CancellationException) throw it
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
                        if (it is CancellationException) throw it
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
            viewModelScope.launch { stopDrop(code) }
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

    fun indexFolder(path: String) = viewModelScope.launch { indexFolderFlow(path) }

    fun search(query: String) = viewModelScope.launch {
        // Any search failure shows as an empty result list.
        _state.value = _state.value.copy(searchResults = runCatching { IxvoBex.search(query) }.getOrDefault(emptyList()))
    }

    // --- cross-device account enrollment -----------------------------------

    fun enrollStart(phone: String, onSent: () -> Unit) = viewModelScope.launch { enrollStartFlow(phone, onSent) }

    fun enrollVerify(phone: String, code: String) = viewModelScope.launch { enrollVerifyFlow(phone, code) }

    // --- contact lookup by phone -------------------------------------------

    fun lookupAndAdd(phone: String, name: String) = viewModelScope.launch { lookupAndAddRun(phone, name) }
}
