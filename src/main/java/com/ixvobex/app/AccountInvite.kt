package com.ixvobex.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.ixvobex_core.AccountInviteInfo
import uniffi.ixvobex_core.tfAccountInvite

/** Mint a join invite for another device of this account. */
suspend fun accountInvite(): AccountInviteInfo = withContext(Dispatchers.IO) {
    // There are no arguments, so the core call alone decides what the invite holds.
    tfAccountInvite()
}
