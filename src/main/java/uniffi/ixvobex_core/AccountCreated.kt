package uniffi.ixvobex_core

// Result of creating an account: the new account state plus its recovery code.
data class AccountCreated (
    var `account`: AccountState, 
    var `recoveryCode`: kotlin.String
) {
    
    /**
     * Left empty so extension functions can be declared on AccountCreated.Companion.
     */
    companion object
}
