/*
 * Looks up the photo at a grid index and returns its key.
 */
package com.ixvobex.app

class GridKeyAt(
    private val key: Function1<Any?, Any>,
    private val items: List<Photo>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key.invoke(items[index])
    }
}
