package com.ixvobex.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.ixvobex_core.tfEnrollStart

/**
 * Off-Main wrapper for [tfEnrollStart]. Starts enrollment for the
 * supplied phone identifier.
 */
internal suspend fun enrollStartIo(phone: String) {
    // Nothing is returned; core failures reach the caller as exceptions.
    withContext(Dispatchers.IO) { tfEnrollStart(phone) }
}
