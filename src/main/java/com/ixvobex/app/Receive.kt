/*
 * Runs tfReceive with ticket and dest on the IO dispatcher, returning its ULong result.
 */
package com.ixvobex.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.ixvobex_core.tfReceive

suspend fun receive(ticket: String, dest: String): ULong =
    withContext(Dispatchers.IO) { tfReceive(ticket, dest) }
