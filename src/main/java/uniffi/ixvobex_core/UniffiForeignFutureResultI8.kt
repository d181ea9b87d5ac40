/*
 * A JNA structure pairing a signed Byte result with a call status, in that field order.
 */
package uniffi.ixvobex_core

import com.sun.jna.Structure

@Structure.FieldOrder("returnValue", "callStatus")
@Suppress("UNUSED_PARAMETER", "UNUSED_VARIABLE")
internal open class UniffiForeignFutureResultI8(
    @JvmField internal var `returnValue`: Byte = 0.toByte(),
    @JvmField internal var `callStatus`: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
) : Structure() {
    /**
     * Copies the result and the status from other into this instance.
     */
    internal fun uniffiSetValue(other: UniffiForeignFutureResultI8) {
        `returnValue` = other.`returnValue`
        `callStatus` = other.`callStatus`
    }

    /**
     * The by-value form keeps the layout, with defaults of zero and a freshly constructed status.
     */
    class UniffiByValue(
        `returnValue`: Byte = 0.toByte(),
        `callStatus`: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ): UniffiForeignFutureResultI8(`returnValue`,`callStatus`,), Structure.ByValue
}
