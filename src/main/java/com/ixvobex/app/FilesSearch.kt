/*
 * Runs tfFilesSearch on the IO dispatcher, passing query and limit through and returning its list.
 */
package com.ixvobex.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.ixvobex_core.FileHit
import uniffi.ixvobex_core.tfFilesSearch

suspend fun filesSearch(query: String, limit: UInt): List<FileHit> =
    withContext(Dispatchers.IO) { tfFilesSearch(query, limit) }
