/*
 * Turns a per-photo span function into the index-based span callback that a lazy grid expects,
 * looking up each index in items.
 */
package com.ixvobex.app

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class ItemSpanLambda(private val span: (LazyGridItemSpanScope, Photo) -> GridItemSpan, private val items: List<Photo>) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        // An index outside items throws, so the grid's item count must match items.
        return span(scope, items[index])
    }
}
