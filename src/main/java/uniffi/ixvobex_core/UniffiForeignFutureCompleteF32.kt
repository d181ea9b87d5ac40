/*
 * JNA callback receiving Long callbackData plus a by-value F32 result struct.
 */
package uniffi.ixvobex_core

internal interface UniffiForeignFutureCompleteF32: com.sun.jna.Callback {
    fun callback(`callbackData`: Long, `result`: UniffiForeignFutureResultF32.UniffiByValue): Unit
}
