package com.ixvobex.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.ixvobex_core.tfDeviceId

/**
 * Off-Main wrapper for [tfDeviceId]. Returns this device's id.
 */
internal suspend fun deviceIdIo(): String =
    withContext(Dispatchers.IO) { tfDeviceId() }
