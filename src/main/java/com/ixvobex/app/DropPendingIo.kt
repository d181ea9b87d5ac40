package com.ixvobex.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.ixvobex_core.DropItem
import uniffi.ixvobex_core.tfDropPending

/**
 * Off-Main wrapper for [tfDropPending]. Lists the pending drop items.
 */
internal suspend fun dropPendingIo(): List<DropItem> =
    withContext(Dispatchers.IO) { tfDropPending() }
