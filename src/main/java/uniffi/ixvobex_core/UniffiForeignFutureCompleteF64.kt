/*
 * JNA callback receiving Long callbackData plus a by-value F64 result struct.
 */
package uniffi.ixvobex_core

internal interface UniffiForeignFutureCompleteF64: com.sun.jna.Callback {
    fun callback(`callbackData`: Long, `result`: UniffiForeignFutureResultF64.UniffiByValue): Unit
}
