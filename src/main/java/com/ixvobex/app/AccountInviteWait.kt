package com.ixvobex.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.ixvobex_core.AccountDeviceEntry
import uniffi.ixvobex_core.tfAccountInviteWait

/** Invitee: waits up to timeoutSecs for the account invite in payload. */
suspend fun accountInviteWait(payload: String, timeoutSecs: ULong): AccountDeviceEntry? =
    withContext(Dispatchers.IO) { tfAccountInviteWait(payload, timeoutSecs) }
