/*
 * Loads the payloads of one history entry by its id and returns an empty list when the core call
 * throws.
 */
package com.ixvobex.app

import kotlinx.coroutines.CoroutineScope
import uniffi.ixvobex_core.HistoryEntry
import uniffi.ixvobex_core.HistoryPayloadEntry

private class TransferPayloadsLoader(private val entry: HistoryEntry) {
    suspend operator fun invoke(scope: CoroutineScope): List<HistoryPayloadEntry> =
        runCatching { IxvoBex.historyPayloads(entry.id) }.getOrDefault(emptyList())
}
