package uniffi.ixvobex_core

/**
 * The started transfer's offer reply and its history id.
 */
data class MobilePushStarted (
    var `reply`: kotlin.String, 
    var `historyId`: kotlin.Long
) {
    /**
     * This is left empty so extensions can target MobilePushStarted.Companion. Removing it breaks
     * them.
     */
    companion object
}
