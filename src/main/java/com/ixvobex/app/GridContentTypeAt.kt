/*
 * Maps a grid index to its photo, then returns contentType for that photo.
 */
package com.ixvobex.app

class GridContentTypeAt(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Photo>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
