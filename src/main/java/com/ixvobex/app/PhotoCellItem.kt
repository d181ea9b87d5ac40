/*
 * Draws the photo at a grid index as a PhotoCell. Its selected and favourite flags are read from
 * shared id sets, and its remembered tap and select handlers are built over the shared states.
 */
package com.ixvobex.app

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

// Grid cell for one photo, with its selection and favourite state.
class PhotoCellItem(
    private val items: List<Photo>,
    private val shown: List<Photo>,
    private val selectedDelegate: MutableState<Set<Long>>,
    private val favsDelegate: MutableState<Set<String>>,
    private val viewerIndexDelegate: MutableState<Int?>
) {
    @Composable
    operator fun invoke(
        scope: LazyGridItemScope,
        index: Int,
    ) {
        val item = items[index]
        val selected = selectedDelegate.value.contains(item.id)
        // Favourites are keyed by the id as text, unlike selection, which uses the raw Long id.
        val isFav = favsDelegate.value.contains(item.id.toString())
        // Rebuilt when shown changes, so taps use the current list.
        val onTap: () -> Unit = remember(item, shown) {
            PhotoTap(item, shown, selectedDelegate, viewerIndexDelegate)
        }
        val onSelect: () -> Unit = remember(item) { SelectPhoto(item, selectedDelegate) }
        PhotoCell(item, selected, isFav, onTap, onSelect)
    }
}
