package uniffi.ixvobex_core

// One device entry of an account.
data class AccountDeviceEntry (
    var `deviceId`: kotlin.String, 
    var `name`: kotlin.String, 
    var `createdAt`: kotlin.Long
) {
    
    /**
     * All fields are var, so mutating an entry changes its equals and hashCode.
     */
    companion object
}
