/*
 * Tap handler for a grid photo. While anything is selected, a tap toggles the photo's id;
 * otherwise it opens the viewer at its position in shown.
 */
package com.ixvobex.app

import androidx.compose.runtime.MutableState

internal class PhotoTap(
    private val p: Photo,
    private val shown: List<Photo>,
    private val selected: MutableState<Set<Long>>,
    private val viewerIndex: MutableState<Int?>,
): () -> Unit {
    override fun invoke() {
        if (selected.value.isNotEmpty()) {
            // Assigns a new set rather than mutating the old one, so the MutableState sees a
            // changed value.
            selected.value = if (p.id in selected.value) selected.value - p.id else selected.value + p.id
        } else {
            viewerIndex.value = shown.indexOf(p)
        }
    }
}
