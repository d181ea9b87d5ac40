package com.ixvobex.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Run a blocking core call off the main thread. */
suspend inline fun <T> io(crossinline block: () -> T): T =
    withContext(Dispatchers.IO) { block() }
