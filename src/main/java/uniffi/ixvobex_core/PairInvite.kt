/*
 * Mutable data holder grouping invite strings, a QR size and per-module flags.
 */
package uniffi.ixvobex_core

data class PairInvite (
    var `payload`: kotlin.String, 
    var `qrSvg`: kotlin.String, 
    var `name`: kotlin.String, 
    var `qrSize`: kotlin.UInt, 
    var `qrModules`: List<kotlin.Boolean>
) {
    companion object
}
