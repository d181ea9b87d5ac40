package com.ixvobex.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.ixvobex_core.tfHistoryArchive

/** Hide one entry from the history list. */
suspend fun archiveHistory(id: Long): Boolean = withContext(Dispatchers.IO) { tfHistoryArchive(id) }
