package uniffi.ixvobex_core

// One stored contact, as exposed to the frontend.
//
// `nickname`, `accountId` and `handle` may be null.
data class ContactEntry (
    var `id`: kotlin.Long, 
    var `name`: kotlin.String, 
    var `deviceName`: kotlin.String, 
    var `nickname`: kotlin.String?, 
    var `deviceId`: kotlin.String, 
    var `canonicalId`: kotlin.String, 
    var `accountId`: kotlin.String?, 
    var `handle`: kotlin.String?, 
    var `kind`: kotlin.String
) {
    
    /**
     * Equality covers all nine fields, so two entries sharing an id differ when their nickname
     * differs.
     */
    companion object
}
