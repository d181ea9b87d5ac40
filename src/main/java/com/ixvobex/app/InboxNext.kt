/*
 * Runs tfInboxNext with timeoutSecs on the IO dispatcher; its nullable event is returned
 * unchanged.
 */
package com.ixvobex.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.ixvobex_core.MobileInboxEvent
import uniffi.ixvobex_core.tfInboxNext

suspend fun inboxNext(timeoutSecs: ULong): MobileInboxEvent? =
    withContext(Dispatchers.IO) { tfInboxNext(timeoutSecs) }
