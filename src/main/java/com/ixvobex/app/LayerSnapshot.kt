package com.ixvobex.app

import androidx.compose.ui.graphics.Color

/** One undo/redo step of the collage editor: its layers, the selected index and the background. */
internal data class LayerSnapshot(val layers: List<CollageLayer>, val selected: Int, val background: Color?)
