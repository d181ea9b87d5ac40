/*
 * Groups seven colours with a daylight flag that defaults to false.
 */
package com.ixvobex.app

import androidx.compose.ui.graphics.Color

data class TfPalette(
    val navy: Color, val navy2: Color, val navy3: Color,
    val bolt: Color, val text: Color, val muted: Color, val green: Color,
    val daylight: Boolean = false
)
