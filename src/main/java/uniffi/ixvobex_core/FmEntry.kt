/*
 * Describes one file or directory entry; isDir distinguishes them, and kind is a free-form string.
 */
package uniffi.ixvobex_core

import kotlin.ULong

public data class FmEntry (
    var `name`: String, 
    var `path`: String, 
    var `isDir`: Boolean, 
    var `size`: ULong, 
    var `modifiedAt`: Long, 
    var `kind`: String
    ) {
    companion object
}
