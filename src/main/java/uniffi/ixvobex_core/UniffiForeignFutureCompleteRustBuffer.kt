/*
 * JNA callback receiving Long callbackData plus a by-value RustBuffer result struct.
 */
package uniffi.ixvobex_core

internal interface UniffiForeignFutureCompleteRustBuffer: com.sun.jna.Callback {
    fun callback(`callbackData`: Long, `result`: UniffiForeignFutureResultRustBuffer.UniffiByValue): Unit
}
