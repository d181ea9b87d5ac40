/*
 * JNA structure holding a Float return value together with a by-value call status;
 * UniffiForeignFutureCompleteF32 receives it through its by-value subclass.
 */
package uniffi.ixvobex_core

import com.sun.jna.Structure

/**
 * Native layout is the float first, then the embedded status struct.
 */
@Structure.FieldOrder("returnValue", "callStatus")
@Suppress("UNUSED_PARAMETER", "UNUSED_VARIABLE")
internal open class UniffiForeignFutureResultF32(
    @JvmField internal var `returnValue`: Float = 0.0f,
    @JvmField internal var `callStatus`: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
) : Structure() {
    /**
     * callStatus is reassigned by reference, so both instances share one status object afterward.
     */
    internal fun uniffiSetValue(other: UniffiForeignFutureResultF32) {
        `returnValue` = other.`returnValue`
        `callStatus` = other.`callStatus`
    }

    /**
     * Defaults yield 0.0f and a new status struct created on each construction.
     */
    class UniffiByValue(
        `returnValue`: Float = 0.0f,
        `callStatus`: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ): UniffiForeignFutureResultF32(`returnValue`,`callStatus`,), Structure.ByValue
}
