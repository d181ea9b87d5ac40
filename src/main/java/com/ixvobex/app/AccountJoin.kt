package com.ixvobex.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.ixvobex_core.AccountState
import uniffi.ixvobex_core.tfAccountJoin

/** Join an account from another device's invite [payload]; returns the account state. */
suspend fun accountJoin(payload: String): AccountState = withContext(Dispatchers.IO) {
    // The payload is passed through as given, and anything thrown reaches the caller.
    tfAccountJoin(payload)
}
