/*
 * Shows a lazy list's empty-state text, choosing archive or live wording from a shared boolean
 * state.
 */
package com.ixvobex.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.sp

internal class EmptyTransfersLabel(private val archivedState: MutableState<Boolean>) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
    // Reading the state during composition makes a change to the flag recompose this text.
    val archived = archivedState.value
    Text(if (archived) "Archive is empty." else "No transfers yet.", color = muted, fontSize = 13.sp)
    }
}
