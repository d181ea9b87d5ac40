/*
 * Starts a core share of one path on Dispatchers.IO and returns the Share.
 */
package com.ixvobex.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.ixvobex_core.Share
import uniffi.ixvobex_core.tfShareStart

suspend fun shareFileIo(path: String): Share =
    withContext(Dispatchers.IO) { tfShareStart(path) }
