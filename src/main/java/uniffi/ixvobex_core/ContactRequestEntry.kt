/*
 * Value type for one request. Direction and status are plain strings, and both timestamps are
 * Longs.
 */
package uniffi.ixvobex_core

/**
 * One contact request, sent or received, with the other account's devices.
 */
data class ContactRequestEntry (
    var `id`: kotlin.Long,
    var `direction`: kotlin.String,
    var `status`: kotlin.String,
    var `accountId`: kotlin.String,
    var `handle`: kotlin.String,
    var `devices`: List<AccountDeviceEntry>,
    var `createdAt`: kotlin.Long,
    var `expiresAt`: kotlin.Long
) {
    /**
     * The empty companion lets other code declare extension functions on ContactRequestEntry's
     * companion.
     */
    companion object
}
