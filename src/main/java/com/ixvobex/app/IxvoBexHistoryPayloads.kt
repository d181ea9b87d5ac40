/*
 * Suspends while tfHistoryPayloads runs on the IO dispatcher, then returns its entry list for the
 * id.
 */
package com.ixvobex.app

import uniffi.ixvobex_core.HistoryPayloadEntry
import uniffi.ixvobex_core.tfHistoryPayloads

suspend fun historyPayloads(id: Long): List<HistoryPayloadEntry> = io { tfHistoryPayloads(id) }
