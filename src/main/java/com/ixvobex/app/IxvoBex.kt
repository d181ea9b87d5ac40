/*
 * Gathers the app's calls into the core behind the IxvoBex singleton, which either forwards to
 * top-level suspending wrappers or runs core calls through io. init sets the private cache folder
 * once and prunes stale send drafts on that first call. Code that records sends or receives calls
 * notifyHistoryChanged, and collectors of historyChanges hear it. The two top-level functions tidy
 * cacheDir/send-drafts, one by age and one by the paths it is given.
 */
package com.ixvobex.app

import android.content.Context
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import uniffi.ixvobex_core.tfAccountCached
import uniffi.ixvobex_core.tfAccountRecoveryCode
import uniffi.ixvobex_core.tfDevicePair
import uniffi.ixvobex_core.tfEnrolledPhone
import uniffi.ixvobex_core.tfLastPath
import uniffi.ixvobex_core.tfPairingCode
import uniffi.ixvobex_core.tfShareStop

/** The app's one door to the core: every part calls the core's wrappers through here. */
object IxvoBex {
    @Volatile var privateCacheDir = ""
    /**
     * No replay and one spare slot, so tryEmit never suspends; a signal sent while nobody collects
     * is dropped, and later collectors never see it.
     */
    private val changes = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    /** Emits when transfers were added or changed outside the view model (sends, receives). */
    val historyChanges = changes.asSharedFlow()
    /**
     * Not suspending, so code outside coroutines can call it; the Boolean from tryEmit is ignored.
     */
    fun notifyHistoryChanged() { changes.tryEmit(Unit) }

    /** Called by every entry point; only the first call does the work. */
    fun init(context: Context) {
        if (privateCacheDir.isNotEmpty()) return
        // mkdirs runs for its side effect before the absolute path is kept, and its result is not
        // checked.
        privateCacheDir = File(context.cacheDir, "private").apply { mkdirs() }.absolutePath
        pruneAbandonedSendDrafts(context)
    }

    /** Retries the token registration with a growing pause: 2, 4, 8, 16 s. */
    suspend fun registerPushTokenReliable(context: Context, token: String) {
        // At most five attempts. The first success returns at once, and each failure is caught and
        // followed by a pause of 2_000 ms shifted left by the attempt index, so index 0 waits 2 s
        // and index 3 waits 16 s. When every attempt fails, the function returns without throwing.
        repeat(5) { if (runCatching { registerPushTokenIo(token) }.isSuccess) return; delay(2_000L shl it) }
    }

    suspend fun accountCached() = io { tfAccountCached() }
    suspend fun accountRecoveryCode() = io { tfAccountRecoveryCode() }
    suspend fun enrolledPhone() = io { tfEnrolledPhone() }
    suspend fun lastPath() = io { tfLastPath() }
    /** Not suspending: onCleared calls it. */
    fun stopShare(handle: ULong) = tfShareStop(handle)

    /**
     * Same-named top-level functions are fully qualified because an unqualified
     * accountCreate(handle) here would resolve to this member and call itself; wrappers with other
     * names, such as restoreHistoryIo, need no prefix.
     */
    suspend fun accountCreate(handle: String) = com.ixvobex.app.accountCreate(handle)
    suspend fun accountInvite() = com.ixvobex.app.accountInvite()
    suspend fun accountInviteWait(payload: String, timeoutSecs: ULong) = com.ixvobex.app.accountInviteWait(payload, timeoutSecs)
    suspend fun accountJoin(payload: String) = com.ixvobex.app.accountJoin(payload)
    suspend fun accountRecover(code: String) = com.ixvobex.app.accountRecover(code)
    suspend fun accountRefresh() = com.ixvobex.app.accountRefresh()
    suspend fun accountRemoveDevice(deviceId: String) = com.ixvobex.app.accountRemoveDevice(deviceId)
    suspend fun accountSetHandle(handle: String) = com.ixvobex.app.accountSetHandle(handle)
    suspend fun archiveHistory(id: Long) = com.ixvobex.app.archiveHistory(id)
    suspend fun history() = com.ixvobex.app.history(HISTORY_LIMIT)
    suspend fun archivedHistory() = historyArchived(HISTORY_LIMIT)
    suspend fun historyPayloads(id: Long) = com.ixvobex.app.historyPayloads(id)
    suspend fun restoreHistory(id: Long) = restoreHistoryIo(id)
    suspend fun contactAdd(name: String, deviceId: String) = com.ixvobex.app.contactAdd(name, deviceId)
    suspend fun contactAddHandle(handle: String) = com.ixvobex.app.contactAddHandle(handle)
    suspend fun contactDecide(id: Long, decision: String) = com.ixvobex.app.contactDecide(id, decision)
    suspend fun contactNameForDevice(deviceId: String) = contactNameForDeviceIo(deviceId)
    suspend fun contactRemove(nameOrId: String) = contactRemoveIo(nameOrId)
    suspend fun contactRequests() = contactRequestsIo()
    suspend fun contactSetNickname(id: Long, nickname: String?) = contactSetNicknameIo(id, nickname)
    suspend fun contactSync() = com.ixvobex.app.contactSync()
    suspend fun contacts() = contactsIo()
    suspend fun lookup(phones: List<String>) = com.ixvobex.app.lookup(phones)
    suspend fun deviceId() = deviceIdIo()
    suspend fun deviceName() = deviceNameIo()
    suspend fun setDeviceName(name: String) = setDeviceNameIo(name)
    suspend fun myDevices() = com.ixvobex.app.myDevices()
    suspend fun refreshDevices() = refreshDevicesIo()
    suspend fun dropOpen(ttlMins: UInt) = com.ixvobex.app.dropOpen(ttlMins)
    suspend fun dropDrain(destDir: String) = dropDrainIo(destDir)
    suspend fun dropClose(code: String) = dropCloseIo(code)
    suspend fun enrollStart(phone: String) = enrollStartIo(phone)
    suspend fun enrollVerify(phone: String, code: String) = enrollVerifyIo(phone, code)
    suspend fun indexFolder(path: String) = filesIndex(path)
    suspend fun search(query: String) = filesSearch(query, HISTORY_LIMIT)
    suspend fun offerDecline(id: Long) = com.ixvobex.app.offerDecline(id)
    suspend fun openPrivatePayload(path: String) = com.ixvobex.app.openPrivatePayload(path)
    suspend fun pairInvite(ttlSecs: ULong) = pairInviteTask(ttlSecs)
    suspend fun pairScan(payload: String) = com.ixvobex.app.pairScan(payload)
    suspend fun pairStop() = com.ixvobex.app.pairStop()
    suspend fun pairingCode() = io { tfPairingCode() }
    suspend fun devicePair(name: String, code: String) = io { tfDevicePair(name, code) }
    suspend fun pairWait(timeoutSecs: ULong) = com.ixvobex.app.pairWait(timeoutSecs)
    suspend fun pushCancel(historyId: Long) = com.ixvobex.app.pushCancel(historyId)
    suspend fun transferProgress(historyId: Long) = transferProgressIo(historyId)
    suspend fun receive(ticket: String, dest: String) = com.ixvobex.app.receive(ticket, dest)
    suspend fun shareFile(path: String) = shareFileIo(path)
    suspend fun webLink(path: String, keepDays: UInt) = com.ixvobex.app.webLink(path, keepDays)

    /** How many rows a history, archive or search call asks the core for. */
    private const val HISTORY_LIMIT = 500u
}

/**
 * Deletes each direct child of cacheDir/send-drafts, recursively, whose lastModified is before the
 * cutoff. A missing folder makes listFiles return null, so nothing happens, and a failed delete is
 * ignored.
 */
fun pruneAbandonedSendDrafts(context: Context) {
    // 24 * 60 * 60 * 1000 = 86_400_000 ms, so an entry changed 25 hours ago is deleted and one
    // changed 23 hours ago is kept.
    val cutoff = System.currentTimeMillis() - 24 * 60 * 60 * 1000L
    File(context.cacheDir, "send-drafts").listFiles()
        ?.filter { it.lastModified() < cutoff }
        ?.forEach { runCatching { it.deleteRecursively() } }
}

// Deletes the top-level draft entries under send-drafts that contain any of the given paths.
fun releaseSendDrafts(context: Context, paths: List<String>) {
    // The canonical root resolves symlinks so it can be compared with canonical draft paths; if it
    // cannot be resolved, nothing is deleted.
    val root = runCatching { File(context.cacheDir, "send-drafts").canonicalFile }.getOrNull() ?: return
    // Each path maps to the send-drafts child holding it. distinct deletes each child once, and
    // the parent check drops a child whose canonical form, such as a symlink target, lies outside
    // the root.
    paths.mapNotNull { path ->
        runCatching {
            val file = File(path).canonicalFile
            // For send-drafts/abc/photo.jpg the relative path is abc/photo.jpg and its first
            // segment abc names the entry. A path outside the root starts with .. and is dropped,
            // the root itself gives a blank segment, and a path relativeTo cannot relate throws
            // and becomes null.
            val relative = file.relativeTo(root).path
            relative.split(File.separatorChar).firstOrNull()
                ?.takeIf { it.isNotBlank() && it != ".." }
                ?.let { File(root, it).canonicalFile }
        }.getOrNull()
    }.distinct().filter { it.parentFile == root }
        .forEach { runCatching { it.deleteRecursively() } }
}
