package com.ixvobex.app

private class ItemContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Maps a list position to its item's content type. The index must be within items.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
