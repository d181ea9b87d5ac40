/*
 * Shows an image from a Uri that can be pinch-zoomed and panned in place. Zoom and pan are kept as
 * state, and one pointer handler updates them once per pointer event. The graphics layer applies
 * them as a transform, so the image redraws without a new layout.
 */
package com.ixvobex.app

import android.net.Uri
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage

/**
 * An image that zooms with a pinch (1x to 8x) and pans while zoomed. At 1x a one-finger drag is
 * left unconsumed, so a pager around it still swipes.
 */
@Composable
fun ZoomableImage(model: Uri, contentDescription: String?, modifier: Modifier = Modifier) {
    // Both values are keyed on model, so a new image starts back at 1x with no pan.
    var scale by remember(model) { mutableFloatStateOf(1f) }
    var offset by remember(model) { mutableStateOf(Offset.Zero) }
    AsyncImage(
        model, contentDescription,
        modifier.pointerInput(model) {
            awaitEachGesture {
                // Consumed downs still start a gesture, so the handler sees touches that an
                // enclosing pager has already taken.
                awaitFirstDown(requireUnconsumed = false)
                do {
                    val e = awaitPointerEvent()
                    // A lone finger at 1x skips this block and is not consumed, which leaves the
                    // drag to the parent.
                    if (scale > 1f || e.changes.size > 1) {
                        // Example: at 6x a pinch reporting zoom 2 gives 12, which is clamped to 8.
                        scale = (scale * e.calculateZoom()).coerceIn(1f, 8f)
                        // Reaching 1x drops the pan, so the image snaps back to centre.
                        offset = if (scale == 1f) Offset.Zero else offset + e.calculatePan()
                        e.changes.forEach { it.consume() }
                    }
                } while (e.changes.any { it.pressed })
            }
        }.graphicsLayer(scaleX = scale, scaleY = scale, translationX = offset.x, translationY = offset.y),
        contentScale = ContentScale.Fit,
    )
}
