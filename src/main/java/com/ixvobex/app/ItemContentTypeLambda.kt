/*
 * Turns a per-photo content-type function into a lookup by index into items.
 */
package com.ixvobex.app

class ItemContentTypeLambda(private val contentType: (Photo) -> Any?, private val items: List<Photo>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
