package uniffi.ixvobex_core

/**
 * A transfer-progress tick: the transferred/total counters tagged
 * with the send's `historyId` and a `phase`.
 */
data class MobileTransferProgress (
    var `historyId`: kotlin.Long, 
    var `transferred`: kotlin.ULong, 
    var `total`: kotlin.ULong, 
    var `phase`: kotlin.String
) {
    /**
     * This is left empty so extensions can target MobileTransferProgress.Companion. Removing it
     * breaks them.
     */
    companion object
}
