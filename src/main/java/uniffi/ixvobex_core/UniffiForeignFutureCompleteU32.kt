/*
 * JNA callback receiving Long callbackData plus a by-value U32 result struct.
 */
package uniffi.ixvobex_core

internal interface UniffiForeignFutureCompleteU32: com.sun.jna.Callback {
    fun callback(`callbackData`: Long, `result`: UniffiForeignFutureResultU32.UniffiByValue): Unit
}
