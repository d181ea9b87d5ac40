/*
 * Turns a per-item key lambda into an index-based one by reading items at that index.
 */
package com.ixvobex.app

internal class ItemKeyAt(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
): (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
