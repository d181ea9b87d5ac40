/*
 * Turns a per-item content-type lambda into an index-based one by reading items at that index.
 */
package com.ixvobex.app

internal class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
): (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
