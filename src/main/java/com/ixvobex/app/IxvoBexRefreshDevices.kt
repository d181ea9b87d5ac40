/*
 * Fetches a DeviceRefresh from the core on Dispatchers.IO; IxvoBex.refreshDevices forwards
 * straight here.
 */
package com.ixvobex.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.ixvobex_core.DeviceRefresh
import uniffi.ixvobex_core.tfRefreshDevices

suspend fun refreshDevicesIo(): DeviceRefresh =
    withContext(Dispatchers.IO) { tfRefreshDevices() }
