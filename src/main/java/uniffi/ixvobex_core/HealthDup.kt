/*
 * Groups several paths with one unsigned size and an unsigned wasted-bytes figure.
 */
package uniffi.ixvobex_core

import kotlin.ULong

public data class HealthDup (
    var `size`: ULong, 
    var `paths`: List<String>, 
    var `wasted`: ULong
    ) {
    companion object
}
