/*
 * JNA callback receiving Long callbackData plus a by-value I8 result struct.
 */
package uniffi.ixvobex_core

internal interface UniffiForeignFutureCompleteI8: com.sun.jna.Callback {
    fun callback(`callbackData`: Long, `result`: UniffiForeignFutureResultI8.UniffiByValue): Unit
}
