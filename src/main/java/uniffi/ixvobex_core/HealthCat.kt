/*
 * Totals a file count and a byte count, both unsigned, under one kind string.
 */
package uniffi.ixvobex_core

import kotlin.ULong

public data class HealthCat (
    var `kind`: String, 
    var `files`: ULong, 
    var `bytes`: ULong
    ) {
    companion object
}
