/*
 * Suspending wrapper that asks the core to claim a new handle.
 */
package com.ixvobex.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.ixvobex_core.AccountState
import uniffi.ixvobex_core.tfAccountSetHandle

/** Claim a new [handle]. */
suspend fun accountSetHandle(handle: String): AccountState = withContext(Dispatchers.IO) {
    // Whatever the core returns or throws reaches the caller unchanged.
    tfAccountSetHandle(handle)
}
