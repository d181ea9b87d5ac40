package com.ixvobex.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.ixvobex_core.tfDeviceName

/**
 * Off-Main wrapper for [tfDeviceName]. Returns this device's name.
 */
internal suspend fun deviceNameIo(): String =
    withContext(Dispatchers.IO) { tfDeviceName() }
