/*
 * Draws one pager page. The page index selects a photo, which ZoomableImage fills the page with,
 * and video items also get a white caption near the bottom.
 */
package com.ixvobex.app

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class PhotoPageContent(private val photos: List<Photo>) {

    @Composable
    fun invoke(pagerScope: PagerScope, page: Int) {
        // A page number outside photos throws, so the pager's page count must not exceed its size.
        val p = photos[page]
        Box(
            Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            ZoomableImage(
                p.uri,
                p.name,
                Modifier.fillMaxSize()
            )
            // The caption comes after the image in the Box, so it draws on top. The 90 dp bottom
            // padding holds it above the page's lower edge.
            if (p.isVideo) {
                Text(
                    "▶ video — opens in your player from the Files tab",
                    color = Color.White,
                    fontSize = 12.sp,
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(bottom = 90.dp)
                )
            }
        }
    }
}
