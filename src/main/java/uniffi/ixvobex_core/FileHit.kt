/*
 * Holds one file match: name, path, unsigned byte size and signed modifiedAt.
 */
package uniffi.ixvobex_core

import kotlin.ULong

public data class FileHit (
    var `name`: String, 
    var `path`: String, 
    var `size`: ULong, 
    var `modifiedAt`: Long
    ) {
    companion object
}
