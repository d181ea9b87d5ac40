/*
 * Value type holding the link fields. qrModules is a flat Boolean list, and qrSize is an unsigned
 * count.
 */
package uniffi.ixvobex_core

/**
 * A browser drop link: its code, URL, seconds left and QR code (SVG, size, modules row by row).
 */
data class DropLink (
    var `code`: kotlin.String,
    var `url`: kotlin.String,
    var `expiresIn`: kotlin.Long,
    var `qrSvg`: kotlin.String,
    var `qrSize`: kotlin.UInt,
    var `qrModules`: List<kotlin.Boolean>
) {
    companion object
}
