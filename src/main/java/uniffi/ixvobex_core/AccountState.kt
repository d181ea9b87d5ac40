package uniffi.ixvobex_core

// One account's state: its identity, handle and device list, plus whether a
// recovery code is held.
data class AccountState (
    var `accountId`: kotlin.String, 
    var `handle`: kotlin.String, 
    var `devices`: List<AccountDeviceEntry>, 
    var `hasRecoveryCode`: kotlin.Boolean
) {
    
    /**
     * Empty companion gives AccountState.Companion as a target for extension functions.
     */
    companion object
}
