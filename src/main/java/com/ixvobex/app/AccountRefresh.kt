/*
 * Suspending wrapper that fetches this device's account state from the core.
 */
package com.ixvobex.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.ixvobex_core.AccountState
import uniffi.ixvobex_core.tfAccountRefresh

/** Refresh this device's account state. */
suspend fun accountRefresh(): AccountState = withContext(Dispatchers.IO) {
    // The state is returned as the core gives it.
    tfAccountRefresh()
}
