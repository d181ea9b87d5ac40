/*
 * Calls the core's history restore for one id on Dispatchers.IO.
 */
package com.ixvobex.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.ixvobex_core.tfHistoryRestore

suspend fun restoreHistoryIo(id: Long): Boolean =
    withContext(Dispatchers.IO) { tfHistoryRestore(id) }
