/*
 * Runs tfWebLink with path and keepDays on the IO dispatcher, returning its string.
 */
package com.ixvobex.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.ixvobex_core.tfWebLink

suspend fun webLink(path: String, keepDays: UInt): String =
    withContext(Dispatchers.IO) { tfWebLink(path, keepDays) }
