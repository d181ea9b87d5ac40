/*
 * Runs tfContactAddHandle with handle on the IO dispatcher and returns its UInt result.
 */
package com.ixvobex.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.ixvobex_core.tfContactAddHandle

suspend fun contactAddHandle(handle: String): UInt =
    withContext(Dispatchers.IO) { tfContactAddHandle(handle) }
