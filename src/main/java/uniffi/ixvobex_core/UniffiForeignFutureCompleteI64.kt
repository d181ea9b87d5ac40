/*
 * JNA callback receiving Long callbackData plus a by-value I64 result struct.
 */
package uniffi.ixvobex_core

internal interface UniffiForeignFutureCompleteI64: com.sun.jna.Callback {
    fun callback(`callbackData`: Long, `result`: UniffiForeignFutureResultI64.UniffiByValue): Unit
}
