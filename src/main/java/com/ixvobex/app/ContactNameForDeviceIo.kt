package com.ixvobex.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.ixvobex_core.tfContactNameForDevice

/**
 * Off-Main wrapper for [tfContactNameForDevice]. Returns the contact name
 * the core reports for [deviceId], or null for an unknown device.
 */
internal suspend fun contactNameForDeviceIo(deviceId: String): String? =
    withContext(Dispatchers.IO) { tfContactNameForDevice(deviceId) }
