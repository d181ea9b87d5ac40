package com.ixvobex.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.ixvobex_core.PairInvite
import uniffi.ixvobex_core.tfPairInvite

/** Mint a pairing invite valid for [ttlSecs] seconds, for the other device to enter. */
suspend fun pairInviteTask(ttlSecs: ULong): PairInvite = withContext(Dispatchers.IO) {
    tfPairInvite(ttlSecs)
}
