package com.ixvobex.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.ixvobex_core.tfAccountRemoveDevice

/** Remove device [deviceId] from the account. */
suspend fun accountRemoveDevice(deviceId: String) = withContext(Dispatchers.IO) {
    // The return type is inferred from the core call, not declared here.
    tfAccountRemoveDevice(deviceId)
}
