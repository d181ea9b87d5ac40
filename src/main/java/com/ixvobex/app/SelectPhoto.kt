/*
 * Click handler that adds the photo's id to the selection set.
 */
package com.ixvobex.app

import androidx.compose.runtime.MutableState

internal class SelectPhoto(
    private val p: Photo,
    private val selected: MutableState<Set<Long>>,
): () -> Unit {
    override fun invoke() {
        // Re-adding an id that is already selected leaves the set unchanged.
        selected.value += p.id
    }
}
