package com.ixvobex.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.ixvobex_core.AccountState
import uniffi.ixvobex_core.tfAccountRecover

/** Recover the account with the recovery [code]. */
suspend fun accountRecover(code: String): AccountState = withContext(Dispatchers.IO) {
    // The code is forwarded unchanged and is not validated or normalized here.
    tfAccountRecover(code)
}
