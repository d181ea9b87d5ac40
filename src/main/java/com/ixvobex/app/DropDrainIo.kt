package com.ixvobex.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.ixvobex_core.tfDropDrain

/**
 * Off-Main wrapper for [tfDropDrain]. Drains pending drops into `destDir`
 * and returns the list of strings the core reports.
 */
internal suspend fun dropDrainIo(destDir: String): List<String> {
    // Caller suspends until draining finishes; the core's list is returned without changes.
    return withContext(Dispatchers.IO) {
        tfDropDrain(destDir)
    }
}
