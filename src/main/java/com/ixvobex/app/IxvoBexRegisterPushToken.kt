/*
 * Hands a push token to the core on Dispatchers.IO; registerPushTokenReliable retries it.
 */
package com.ixvobex.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.ixvobex_core.tfPushRegister

suspend fun registerPushTokenIo(token: String): Unit =
    withContext(Dispatchers.IO) { tfPushRegister(token) }
