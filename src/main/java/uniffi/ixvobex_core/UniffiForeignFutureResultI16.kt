/*
 * A JNA structure pairing a signed Short result with a call status, in that field order.
 */
package uniffi.ixvobex_core

import com.sun.jna.Structure

@Structure.FieldOrder("returnValue", "callStatus")
@Suppress("UNUSED_PARAMETER", "UNUSED_VARIABLE")
internal open class UniffiForeignFutureResultI16(
    @JvmField internal var `returnValue`: Short = 0.toShort(),
    @JvmField internal var `callStatus`: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
) : Structure() {
    /**
     * Copies the result and the status from other into this instance.
     */
    internal fun uniffiSetValue(other: UniffiForeignFutureResultI16) {
        `returnValue` = other.`returnValue`
        `callStatus` = other.`callStatus`
    }

    /**
     * The by-value form keeps the same layout and defaults: zero and a newly built status.
     */
    class UniffiByValue(
        `returnValue`: Short = 0.toShort(),
        `callStatus`: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ): UniffiForeignFutureResultI16(`returnValue`,`callStatus`,), Structure.ByValue
}
