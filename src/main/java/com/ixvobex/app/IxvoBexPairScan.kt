/*
 * Hands the payload string to tfPairScan on the IO dispatcher and returns the single contact
 * entry.
 */
package com.ixvobex.app

import uniffi.ixvobex_core.ContactEntry
import uniffi.ixvobex_core.tfPairScan

suspend fun pairScan(payload: String): ContactEntry = io { tfPairScan(payload) }
