/*
 * Renders the album entry at a grid index as a clickable card tinted navy2. The card's body is
 * GalleryAlbumCardContent, built from that entry's photos and name.
 */
package com.ixvobex.app

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

// Grid cell showing one album card; tapping it opens that album.
class AlbumCardItem(
    private val items: List<Map.Entry<String, List<Photo>>>,
    private val albumDelegate: MutableState<String?>
) {
    @Composable
    operator fun invoke(
        scope: LazyGridItemScope,
        index: Int,
    ) {
        // The index must lie within items, or this throws.
        val entry = items[index]
        val key = entry.key
        val value = entry.value
        val colors = CardDefaults.cardColors(containerColor = navy2)
        // Remembered per delegate and album name, so recomposition reuses one AlbumSelectAction
        // handler instead of building a new one each time.
        val onClick: () -> Unit = remember(albumDelegate, key) { AlbumSelectAction(key, albumDelegate) }
        Card(
            modifier = Modifier.clickable(onClick = onClick),
            colors = colors,
            content = { with(GalleryAlbumCardContent(value, key)) { Content() } }
        )
    }
}
