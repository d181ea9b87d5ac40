package com.ixvobex.app

import uniffi.ixvobex_core.tfVaultOpen

/**
 * Always passes IxvoBex.privateCacheDir as the second argument, so callers cannot choose it.
 */
suspend fun openPrivatePayload(path: String): String = io { tfVaultOpen(path, IxvoBex.privateCacheDir) }
