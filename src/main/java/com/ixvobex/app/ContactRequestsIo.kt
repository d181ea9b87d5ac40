package com.ixvobex.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.ixvobex_core.ContactRequestEntry
import uniffi.ixvobex_core.tfContactRequests

/**
 * Off-Main wrapper for [tfContactRequests]. Lists the contact requests
 * known to the core.
 */
internal suspend fun contactRequestsIo(): List<ContactRequestEntry> =
    withContext(Dispatchers.IO) { tfContactRequests() }
