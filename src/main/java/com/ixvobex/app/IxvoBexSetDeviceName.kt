/*
 * Passes a new device name to the core on Dispatchers.IO.
 */
package com.ixvobex.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.ixvobex_core.tfSetDeviceName

suspend fun setDeviceNameIo(name: String): Unit =
    withContext(Dispatchers.IO) { tfSetDeviceName(name) }
