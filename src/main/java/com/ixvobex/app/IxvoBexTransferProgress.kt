/*
 * Fetches the core's transfer progress for a history id on Dispatchers.IO; a null result passes
 * through.
 */
package com.ixvobex.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.ixvobex_core.MobileTransferProgress
import uniffi.ixvobex_core.tfTransferProgress

suspend fun transferProgressIo(historyId: Long): MobileTransferProgress? =
    withContext(Dispatchers.IO) { tfTransferProgress(historyId) }
