/*
 * Pairs an integer id with a float position, a width and a height.
 */
package com.ixvobex.app

data class Slot(
    val id: Int,
    val x: Float,
    val y: Float,
    val width: Float,
    val height: Float,
)
