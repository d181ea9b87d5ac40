package com.ixvobex.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.ixvobex_core.tfContactRemove

/**
 * Off-Main wrapper for [tfContactRemove]. Removes the contact matching
 * [nameOrId] and returns the core's boolean result.
 */
internal suspend fun contactRemoveIo(nameOrId: String): Boolean =
    withContext(Dispatchers.IO) { tfContactRemove(nameOrId) }
