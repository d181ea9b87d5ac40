/*
 * Takes the same inputs as pushPackageIo but calls the core's start variant on Dispatchers.IO,
 * returning MobilePushStarted instead of a string.
 */
package com.ixvobex.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.ixvobex_core.MobilePushStarted
import uniffi.ixvobex_core.tfPushPackageManyStart

suspend fun pushPackageStartIo(
    to: String,
    paths: List<String>,
    voicePath: String?,
    note: String?,
): MobilePushStarted =
    withContext(Dispatchers.IO) { tfPushPackageManyStart(to, paths, voicePath, note) }
