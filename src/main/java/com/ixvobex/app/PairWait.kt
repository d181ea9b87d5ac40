/*
 * Runs tfPairWait with timeoutSecs on the IO dispatcher, returning its nullable contact as is.
 */
package com.ixvobex.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.ixvobex_core.ContactEntry
import uniffi.ixvobex_core.tfPairWait

suspend fun pairWait(timeoutSecs: ULong): ContactEntry? =
    withContext(Dispatchers.IO) { tfPairWait(timeoutSecs) }
