/*
 * Turns a per-photo key function into a lookup by index into items.
 */
package com.ixvobex.app

class ItemKeyLambda(private val key: (Photo) -> Any, private val items: List<Photo>) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
