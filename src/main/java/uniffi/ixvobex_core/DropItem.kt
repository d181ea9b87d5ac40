/*
 * One record with an id, a file name, an unsigned size and a creation time.
 */
package uniffi.ixvobex_core

/**
 * One file waiting in a drop.
 */
data class DropItem (
    var `id`: kotlin.Long,
    var `filename`: kotlin.String,
    var `size`: kotlin.ULong,
    var `createdAt`: kotlin.Long
) {
    companion object
}
