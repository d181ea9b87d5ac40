/*
 * A JNA structure holding a Double result followed by a call status, in that field order.
 */
package uniffi.ixvobex_core

import com.sun.jna.Structure

@Structure.FieldOrder("returnValue", "callStatus")
@Suppress("UNUSED_PARAMETER", "UNUSED_VARIABLE")
internal open class UniffiForeignFutureResultF64(
    @JvmField internal var `returnValue`: Double = 0.0,
    @JvmField internal var `callStatus`: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
) : Structure() {
    /**
     * Copies both fields from other into this instance, so a result can be filled in place.
     */
    internal fun uniffiSetValue(other: UniffiForeignFutureResultF64) {
        `returnValue` = other.`returnValue`
        `callStatus` = other.`callStatus`
    }

    /**
     * The by-value form has the same fields, defaulting to 0.0 and a freshly built status.
     */
    class UniffiByValue(
        `returnValue`: Double = 0.0,
        `callStatus`: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ): UniffiForeignFutureResultF64(`returnValue`,`callStatus`,), Structure.ByValue
}
