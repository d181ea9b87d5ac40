/*
 * A JNA structure pairing a RustBuffer result with a call status; the buffer is embedded by value
 * and comes first.
 */
package uniffi.ixvobex_core

import com.sun.jna.Structure

@Structure.FieldOrder("returnValue", "callStatus")
@Suppress("UNUSED_PARAMETER", "UNUSED_VARIABLE")
internal open class UniffiForeignFutureResultRustBuffer(
    @JvmField internal var `returnValue`: RustBuffer.ByValue = RustBuffer.ByValue(),
    @JvmField internal var `callStatus`: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
) : Structure() {
    /**
     * Copies both fields from other, so this instance then carries the same buffer description and
     * status.
     */
    internal fun uniffiSetValue(other: UniffiForeignFutureResultRustBuffer) {
        `returnValue` = other.`returnValue`
        `callStatus` = other.`callStatus`
    }

    /**
     * The by-value form has the same fields, defaulting to a newly constructed RustBuffer.ByValue
     * and a new status.
     */
    class UniffiByValue(
        `returnValue`: RustBuffer.ByValue = RustBuffer.ByValue(),
        `callStatus`: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ): UniffiForeignFutureResultRustBuffer(`returnValue`,`callStatus`,), Structure.ByValue
}
