/*
 * JNA callback receiving Long callbackData plus a by-value I32 result struct.
 */
package uniffi.ixvobex_core

internal interface UniffiForeignFutureCompleteI32: com.sun.jna.Callback {
    fun callback(`callbackData`: Long, `result`: UniffiForeignFutureResultI32.UniffiByValue): Unit
}
