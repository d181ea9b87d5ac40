/*
 * JNA structure pairing a Long handle with a nullable callback; its by-value subclass lets the
 * pair be passed as a value rather than by pointer.
 */
package uniffi.ixvobex_core

import com.sun.jna.Structure

/**
 * FieldOrder fixes the native layout as handle then free, so reordering it would change what the
 * native side reads.
 */
@Structure.FieldOrder("handle", "free")
@Suppress("UNUSED_PARAMETER", "UNUSED_VARIABLE")
internal open class UniffiForeignFutureDroppedCallbackStruct(
    @JvmField internal var `handle`: Long = 0.toLong(),
    @JvmField internal var `free`: UniffiForeignFutureDroppedCallback? = null,
) : Structure() {
    /**
     * Copies both fields; the callback reference is reassigned, so both instances point to the
     * same callback object.
     */
    internal fun uniffiSetValue(other: UniffiForeignFutureDroppedCallbackStruct) {
        `handle` = other.`handle`
        `free` = other.`free`
    }

    class UniffiByValue(
        `handle`: Long = 0.toLong(),
        `free`: UniffiForeignFutureDroppedCallback? = null,
    ): UniffiForeignFutureDroppedCallbackStruct(`handle`,`free`,), Structure.ByValue
}
