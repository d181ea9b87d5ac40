package com.ixvobex.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.ixvobex_core.DropLink
import uniffi.ixvobex_core.tfDropOpen

// Opens a drop link that stays valid for ttlMins minutes.
suspend fun dropOpen(ttlMins: UInt): DropLink =
    withContext(Dispatchers.IO) { tfDropOpen(ttlMins) }
