package com.ixvobex.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.ixvobex_core.tfContactDecide

/** Accept or reject an incoming connection request. */
suspend fun contactDecide(id: Long, decision: String) = withContext(Dispatchers.IO) {
    // The decision is forwarded as a raw string, and nothing here checks its value.
    tfContactDecide(id, decision)
}
