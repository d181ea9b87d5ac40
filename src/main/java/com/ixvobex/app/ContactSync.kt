package com.ixvobex.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.ixvobex_core.tfContactSync

/** Syncs the contact list; returns the count reported by the core. */
suspend fun contactSync(): UInt =
    withContext(Dispatchers.IO) { tfContactSync() }
