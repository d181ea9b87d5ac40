/*
 * Calls tfPushCancel with the history id on the IO dispatcher and returns its Boolean unchanged.
 */
package com.ixvobex.app

import uniffi.ixvobex_core.tfPushCancel

suspend fun pushCancel(historyId: Long): Boolean = io { tfPushCancel(historyId) }
