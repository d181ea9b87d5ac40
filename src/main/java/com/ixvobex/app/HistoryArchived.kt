/*
 * Returns the entries from tfHistoryArchived for limit, running the core call on the IO
 * dispatcher.
 */
package com.ixvobex.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.ixvobex_core.HistoryEntry
import uniffi.ixvobex_core.tfHistoryArchived

suspend fun historyArchived(limit: UInt): List<HistoryEntry> =
    withContext(Dispatchers.IO) { tfHistoryArchived(limit) }
