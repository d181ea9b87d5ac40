package com.ixvobex.app

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color

/** A single stroke: its colour, width and the points it passes through. */
class Stroke(val color: Color, val width: Float) {
    /**
     * Points are added in place, starting from an empty list.
     */
    val points = mutableStateListOf<Offset>()
}
