package com.ixvobex.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.ixvobex_core.tfFilesIndex

// Indexes the files under root.
suspend fun filesIndex(root: String): ULong =
    withContext(Dispatchers.IO) { tfFilesIndex(root) }
