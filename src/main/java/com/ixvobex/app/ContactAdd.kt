package com.ixvobex.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.ixvobex_core.tfContactAdd

/** Add a contact named [name] for device [deviceId]. */
suspend fun contactAdd(name: String, deviceId: String) = withContext(Dispatchers.IO) { tfContactAdd(name, deviceId) }
