package com.ixvobex.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.ixvobex_core.ContactEntry
import uniffi.ixvobex_core.tfContactList

/**
 * Off-Main wrapper for [tfContactList]. Returns the stored contacts.
 */
internal suspend fun contactsIo(): List<ContactEntry> =
    withContext(Dispatchers.IO) { tfContactList() }
