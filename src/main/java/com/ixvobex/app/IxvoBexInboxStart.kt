/*
 * Runs tfInboxStart with the downloads directory on the IO dispatcher and discards any result,
 * returning Unit.
 */
package com.ixvobex.app

import uniffi.ixvobex_core.tfInboxStart

suspend fun inboxStart(downloadsDir: String) { io { tfInboxStart(downloadsDir) } }
