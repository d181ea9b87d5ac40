/*
 * Suspends until tfMyDevices, run on the IO dispatcher, returns its list of contact entries.
 */
package com.ixvobex.app

import uniffi.ixvobex_core.ContactEntry
import uniffi.ixvobex_core.tfMyDevices

suspend fun myDevices(): List<ContactEntry> = io { tfMyDevices() }
