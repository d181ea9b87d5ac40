/*
 * Renders a fixed text label inside a button's row slot and is called as
 * GalleryButtonLabel(text)(this) from the gallery toolbar.
 */
package com.ixvobex.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Row slot content showing the fixed label text in Bolt colour.
 */
internal class GalleryButtonLabel(val label: String) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        Text(label, color = Bolt)
    }
}
