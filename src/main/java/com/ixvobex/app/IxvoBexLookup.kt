/*
 * Passes the phone list unchanged to tfLookup on the IO dispatcher and returns its contact
 * entries.
 */
package com.ixvobex.app

import uniffi.ixvobex_core.ContactEntry
import uniffi.ixvobex_core.tfLookup

suspend fun lookup(phones: List<String>): List<ContactEntry> = io { tfLookup(phones) }
