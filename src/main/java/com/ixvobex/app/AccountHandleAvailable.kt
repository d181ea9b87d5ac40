/*
 * Suspending wrapper that asks the core whether a handle is free.
 */
package com.ixvobex.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.ixvobex_core.tfAccountHandleAvailable

/** True when [handle] is free. */
suspend fun accountHandleAvailable(handle: String): Boolean = withContext(Dispatchers.IO) {
    // The answer comes straight from the core, on Dispatchers.IO.
    tfAccountHandleAvailable(handle)
}
