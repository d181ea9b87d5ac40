package uniffi.ixvobex_core

// An account invite: a payload + code + expiry, plus a QR grid of `qrSize`
// with its modules.
data class AccountInviteInfo (
    var `payload`: kotlin.String, 
    var `code`: kotlin.String, 
    var `expiresAt`: kotlin.Long, 
    var `qrSize`: kotlin.UInt, 
    var `qrModules`: List<kotlin.Boolean>
) {
    
    /**
     * Data-class equality compares qrModules element by element, as with any List.
     */
    companion object
}
