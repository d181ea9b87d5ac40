/*
 * Calls tfOfferDecline with the id on the IO dispatcher; any exception it throws reaches the
 * caller.
 */
package com.ixvobex.app

import uniffi.ixvobex_core.tfOfferDecline

suspend fun offerDecline(id: Long) { io { tfOfferDecline(id) } }
