package com.ixvobex.app

import uniffi.ixvobex_core.HistoryEntry
import uniffi.ixvobex_core.HistoryPayloadEntry

/** Loads the payloads of a history entry, or an empty list if the lookup fails. */
internal suspend fun loadHistoryPayloads(entry: HistoryEntry): List<HistoryPayloadEntry> =
    runCatching { IxvoBex.historyPayloads(entry.id) }.getOrDefault(emptyList())
