package com.ixvobex.app

/** Default content type of the hit list's `items` call in [FmScreen]: always null. */
internal object NullHitContentType : (Any?) -> Nothing? {
    /**
     * Every item gets content type null, so all are treated alike.
     */
    override operator fun invoke(item: Any?): Nothing? = null
}
