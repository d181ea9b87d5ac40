/*
 * JNA callback receiving Long callbackData plus a by-value U8 result struct.
 */
package uniffi.ixvobex_core

internal interface UniffiForeignFutureCompleteU8: com.sun.jna.Callback {
    fun callback(`callbackData`: Long, `result`: UniffiForeignFutureResultU8.UniffiByValue): Unit
}
