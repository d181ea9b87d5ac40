package com.ixvobex.app

import uniffi.ixvobex_core.AccountInviteInfo
import uniffi.ixvobex_core.AccountState
import uniffi.ixvobex_core.ContactEntry
import uniffi.ixvobex_core.ContactRequestEntry
import uniffi.ixvobex_core.DropLink
import uniffi.ixvobex_core.FileHit
import uniffi.ixvobex_core.HistoryEntry
import uniffi.ixvobex_core.MobileTransferProgress
import uniffi.ixvobex_core.PairInvite
import uniffi.ixvobex_core.Share

/**
 * Immutable UI state snapshot rendered by the screens.
 */
data class UiState(
    val loaded: Boolean = false,
    val deviceId: String = "",
    val deviceName: String = "",
    val nameSaveConfirmed: Boolean = false,
    /** A device list refresh is in flight. */
    val refreshingDevices: Boolean = false,

    val account: AccountState? = null,
    val accountInvite: AccountInviteInfo? = null,
    val accountInviteTtl: Int = 0,
    val recoveryCode: String? = null,
    /** The recovery prompt is showing. */
    val showRecoveryPrompt: Boolean = false,
    val accountBusy: Boolean = false,
    val enrolledPhone: String? = null,

    val contacts: List<ContactEntry> = emptyList(),
    val myDevices: List<ContactEntry> = emptyList(),
    val contactRequests: List<ContactRequestEntry> = emptyList(),
    val history: List<HistoryEntry> = emptyList(),
    /** Archived transfer history. */
    val archivedHistory: List<HistoryEntry> = emptyList(),
    /** In-flight transfer progress keyed by history entry id. */
    val transferProgress: Map<Long, MobileTransferProgress> = emptyMap(),

    /** Local content index: search results and the indexed roots. */
    val searchResults: List<FileHit> = emptyList(),
    val indexedRoots: List<String> = emptyList(),

    /** Pairing invite while one is held (its remaining seconds are in inviteTtl), else null. */
    val invite: PairInvite? = null,
    val inviteTtl: Int = 0,
    /** Active web drop link, or null. */
    val drop: DropLink? = null,
    /** Completed drop-link uploads. */
    val dropArrivals: List<String> = emptyList(),
    /** A path staged for an advanced share/link. */
    val advancedFilePath: String? = null,
    val advancedFileName: String? = null,
    val advancedShare: Share? = null,
    val advancedLink: String? = null,
    val advancedBusy: Boolean = false,
    /** Transient message. */
    val toast: String? = null,
    val busy: Boolean = false,
    /** The QR scanner is showing (between startScanner and stopScanner). */
    val scanning: Boolean = false,
    /** This device's exported contact file, once made. */
    val transferCode: String? = null,
)
