/*
 * Adapts a lazy grid item callback to a photo list. The index picks the photo, which PhotoCell
 * receives with its selection and favourite flags and its tap handlers.
 */
package com.ixvobex.app

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

class ItemContentLambda(private val items: List<Photo>, private val selected: Set<Any?>, private val favs: Set<String>, private val onTap: (Photo) -> Unit, private val onLong: (Photo) -> Unit) {
    @Composable
    fun invoke(scope: LazyGridItemScope, i: Int) {
        val p = items[i]
        // Selection is looked up by the raw id, while favourites are looked up by the id's string
        // form.
        PhotoCell(p, selected.contains(p.id), favs.contains(p.id.toString()), { onTap(p) }, { onLong(p) })
    }
}
