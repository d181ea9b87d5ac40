/*
 * Forwards to, path and note, in that order, to tfPush on the IO dispatcher and returns its
 * string.
 */
package com.ixvobex.app

import uniffi.ixvobex_core.tfPush

suspend fun push(to: String, path: String, note: String): String = io { tfPush(to, path, note) }
