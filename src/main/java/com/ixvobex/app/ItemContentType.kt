/*
 * Adapts a per-entry content-type function into a lookup by list index.
 */
package com.ixvobex.app

import uniffi.ixvobex_core.HistoryEntry

class ItemContentType(
    private val contentType: (HistoryEntry) -> Any?,
    private val items: List<HistoryEntry>,
) : (Int) -> Any? { override fun invoke(index: Int): Any? = contentType(items[index]) }
