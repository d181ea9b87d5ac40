package com.ixvobex.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.ixvobex_core.tfDropClose

/**
 * Off-Main wrapper for [tfDropClose]. Closes the drop keyed on [code].
 */
internal suspend fun dropCloseIo(code: String) {
    // Blocking core call runs on the IO pool; its exceptions propagate.
    withContext(Dispatchers.IO) { tfDropClose(code) }
}
