/*
 * Immutable record of a bitmap's float position and size, with an optional slot that defaults to
 * null.
 */
package com.ixvobex.app

import android.graphics.Bitmap

internal data class CollageLayer(
    val bitmap: Bitmap,
    val x: Float,
    val y: Float,
    val width: Float,
    val height: Float,
    val slot: Int? = null
)
