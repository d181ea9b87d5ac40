/*
 * Turns a per-entry key function into a lookup by index; an out-of-range index throws.
 */
package com.ixvobex.app

import uniffi.ixvobex_core.HistoryEntry

class ItemKey(
    private val key: (HistoryEntry) -> Any,
    private val items: List<HistoryEntry>,
) : (Int) -> Any { override fun invoke(index: Int): Any = key(items[index]) }
