/*
 * Gives every item a null content type, whatever the argument is.
 */
package com.ixvobex.app

/** Same as [NullHitContentType]. */
internal object NullFileHitContentType : (Any?) -> Nothing? {
    override operator fun invoke(item: Any?): Nothing? = null
}
