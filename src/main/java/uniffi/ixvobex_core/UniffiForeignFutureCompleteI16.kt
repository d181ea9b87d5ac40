/*
 * JNA callback receiving Long callbackData plus a by-value I16 result struct.
 */
package uniffi.ixvobex_core

internal interface UniffiForeignFutureCompleteI16: com.sun.jna.Callback {
    fun callback(`callbackData`: Long, `result`: UniffiForeignFutureResultI16.UniffiByValue): Unit
}
