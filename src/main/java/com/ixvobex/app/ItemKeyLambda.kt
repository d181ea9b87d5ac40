package com.ixvobex.app

private class ItemKeyLambda(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Maps a list position to its item's key. The index must be within items.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
