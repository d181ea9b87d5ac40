/*
 * Runs tfPushPackageMany for a recipient, file paths, an optional voice path and a note on
 * Dispatchers.IO.
 */
package com.ixvobex.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.ixvobex_core.tfPushPackageMany

suspend fun pushPackageIo(to: String, paths: List<String>, voicePath: String?, note: String?): String =
    withContext(Dispatchers.IO) { tfPushPackageMany(to, paths, voicePath, note) }
