/*
 * JNA callback receiving Long callbackData plus a by-value U16 result struct.
 */
package uniffi.ixvobex_core

internal interface UniffiForeignFutureCompleteU16: com.sun.jna.Callback {
    fun callback(`callbackData`: Long, `result`: UniffiForeignFutureResultU16.UniffiByValue): Unit
}
