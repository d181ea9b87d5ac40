/*
 * Renders one album card as a column with three parts: a cropped cover taken from the album's
 * first photo, the album name, and its photo count. The card holds the photos and name it is given
 * and reads them each time Content composes.
 */
package com.ixvobex.app

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

/** Content of one gallery album card - cover, name, item count. */
class GalleryAlbumCardContent(
    private val list: List<Photo>,
    private val name: String,
) {
    @Composable
    fun ColumnScope.Content() {
        Column {
            // The cover comes from the first photo's uri, so the list must not be empty, because
            // first() throws on an empty list. Crop fills the full-width, 110dp-high box and cuts
            // off the overflow.
            AsyncImage(
                model = list.first().uri, contentDescription = name,
                modifier = Modifier.fillMaxWidth().height(110.dp),
                contentScale = ContentScale.Crop,
            )
            // Names longer than one line are cut off with an ellipsis.
            Text(
                name,
                modifier = Modifier.padding(start = 8.dp, top = 6.dp, end = 8.dp),
                color = textC, fontSize = 12.sp,
                maxLines = 1, overflow = TextOverflow.Ellipsis,
            )
            // The count is list.size, so an album of 3 photos shows "3 items".
            Text(
                "${list.size} items",
                modifier = Modifier.padding(start = 8.dp, end = 8.dp, bottom = 8.dp),
                color = muted, fontSize = 10.sp,
            )
        }
    }
}
