package uniffi.ixvobex_core

/**
 * One consumed inbox event, flattened: the variant is a `kind`
 * string plus the union of the variants' fields (null/0 where a
 * variant doesn't carry the field).
 */
data class MobileInboxEvent (
    var `kind`: kotlin.String, 
    var `fromName`: kotlin.String?, 
    var `name`: kotlin.String, 
    var `path`: kotlin.String?, 
    var `bytes`: kotlin.ULong, 
    var `size`: kotlin.ULong, 
    var `note`: kotlin.String?, 
    var `message`: kotlin.String?, 
    var `packageId`: kotlin.String?, 
    var `voiceName`: kotlin.String?, 
    var `itemCount`: kotlin.UInt
) {
    /**
     * This is left empty so extension functions can be declared on MobileInboxEvent.Companion.
     * Removing it breaks any such extensions.
     */
    companion object
}
