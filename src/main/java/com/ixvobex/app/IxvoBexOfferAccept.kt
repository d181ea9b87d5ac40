/*
 * Calls tfOfferAccept with the id on the IO dispatcher; any exception it throws reaches the
 * caller.
 */
package com.ixvobex.app

import uniffi.ixvobex_core.tfOfferAccept

suspend fun offerAccept(id: Long) { io { tfOfferAccept(id) } }
