/*
 * Supplies a content-type function that maps every item to null.
 */
package com.ixvobex.app

internal object DefaultContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?) = null
}
