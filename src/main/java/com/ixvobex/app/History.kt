/*
 * Returns the entries from tfHistory for limit, with the core call moved onto the IO dispatcher.
 */
package com.ixvobex.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.ixvobex_core.HistoryEntry
import uniffi.ixvobex_core.tfHistory

suspend fun history(limit: UInt): List<HistoryEntry> =
    withContext(Dispatchers.IO) { tfHistory(limit) }
