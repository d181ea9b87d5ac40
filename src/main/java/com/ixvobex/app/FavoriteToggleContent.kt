/*
 * Shows a star glyph in a row slot. It is filled when a current photo exists and the isFav
 * predicate accepts it, and hollow otherwise, including when cur is null.
 */
package com.ixvobex.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal class FavoriteToggleContent(private val cur: Photo?, private val isFav: (Photo) -> Boolean) {

    @Composable
    fun invoke(rowScope: RowScope) {
        Text(
            if (cur != null && isFav(cur)) "★" else "☆",
            color = bolt,
            fontSize = 18.sp
        )
    }
}
