/*
 * Mutable holder for one payload file: name, path, plain role string and unsigned size.
 */
package uniffi.ixvobex_core

data class HistoryPayloadEntry (
    var `name`: kotlin.String, 
    var `path`: kotlin.String, 
    var `role`: kotlin.String, 
    var `size`: kotlin.ULong
) {
    companion object
}
