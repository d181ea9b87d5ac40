package com.ixvobex.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.snapshots.SnapshotStateList

// Highlighted only when the selected layer can still move one step towards the front.
@Composable
internal fun RowScope.CollageEditorFrontLabel(layers: SnapshotStateList<CollageLayer>, selected: MutableIntState) {
    // The range stops before lastIndex, so the topmost layer and negative indices are excluded.
    // With three layers, only indices 0 and 1 qualify.
    val canMoveToFront = selected.intValue in 0..<layers.lastIndex
    Text(text = "Front", color = if (canMoveToFront) textC else muted)
}
