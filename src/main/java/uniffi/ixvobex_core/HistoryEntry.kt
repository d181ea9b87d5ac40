/*
 * Mutable holder for one transfer record; direction and status are plain strings, and the peer,
 * package, note, voice and item-count fields may be null.
 */
package uniffi.ixvobex_core

/**
 * One transfer record.
 */
data class HistoryEntry (
    var `id`: kotlin.Long, 
    var `direction`: kotlin.String, 
    var `fileName`: kotlin.String, 
    var `path`: kotlin.String, 
    var `size`: kotlin.ULong, 
    var `status`: kotlin.String, 
    var `startedAt`: kotlin.Long, 
    var `peerId`: kotlin.String?, 
    var `peerName`: kotlin.String?, 
    var `packageId`: kotlin.String?, 
    var `note`: kotlin.String?, 
    var `voiceName`: kotlin.String?, 
    var `itemCount`: kotlin.UInt?
) {
    /**
     * Empty companion lets extension functions attach to HistoryEntry itself.
     */
    companion object
}
