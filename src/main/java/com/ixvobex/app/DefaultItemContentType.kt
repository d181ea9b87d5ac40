/*
 * Content-type function that returns null for every item, whatever is passed.
 */
package com.ixvobex.app

private data object DefaultItemContentType: (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
