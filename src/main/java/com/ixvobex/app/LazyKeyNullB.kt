package com.ixvobex.app

/** Same as [NullHitContentType], for the second list in [FmScreen]. */
internal object LazyKeyNullB : (Any?) -> Nothing? {
    /**
     * Returns null for any item, so all items share one content type.
     */
    override operator fun invoke(item: Any?): Nothing? = null
}
