/*
 * Suspending wrapper that creates an account through the core.
 */
package com.ixvobex.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.ixvobex_core.AccountCreated
import uniffi.ixvobex_core.tfAccountCreate

/** Create a new account under [handle]. */
suspend fun accountCreate(handle: String): AccountCreated = withContext(Dispatchers.IO) {
    // Runs on Dispatchers.IO so the caller's thread is not held; any failure is rethrown to the
    // caller.
    tfAccountCreate(handle)
}
