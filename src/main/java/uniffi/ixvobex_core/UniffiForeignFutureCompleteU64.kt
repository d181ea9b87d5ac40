/*
 * JNA callback receiving Long callbackData plus a by-value U64 result struct.
 */
package uniffi.ixvobex_core

internal interface UniffiForeignFutureCompleteU64: com.sun.jna.Callback {
    fun callback(`callbackData`: Long, `result`: UniffiForeignFutureResultU64.UniffiByValue): Unit
}
