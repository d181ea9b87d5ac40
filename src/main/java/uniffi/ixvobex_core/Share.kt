/*
 * Mutable data class bundling a share's handle, ticket, hash, size, file count and folder flag.
 */
package uniffi.ixvobex_core

data class Share (
    var `handle`: kotlin.ULong, 
    var `ticket`: kotlin.String, 
    var `hash`: kotlin.String, 
    var `size`: kotlin.ULong, 
    var `fileCount`: kotlin.UInt, 
    var `isFolder`: kotlin.Boolean
) {
    companion object
}
