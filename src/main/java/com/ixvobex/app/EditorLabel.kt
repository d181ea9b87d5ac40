/*
 * Immutable text label with a float position, a default size of 30f and a default white colour.
 */
package com.ixvobex.app

import androidx.compose.ui.graphics.Color

internal data class EditorLabel(
    val text: String,
    val x: Float,
    val y: Float,
    val size: Float = 30f,
    val color: Color = Color.White
)
