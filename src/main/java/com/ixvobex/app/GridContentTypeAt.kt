package com.ixvobex.app

import kotlin.jvm.functions.Function1

/**
 * Adapts a per-item content-type function to the grid's index-based lookup.
 */
class GridContentTypeAt(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Photo>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
