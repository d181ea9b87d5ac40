/*
 * JNA callback receiving Long callbackData plus a by-value Void result struct.
 */
package uniffi.ixvobex_core

internal interface UniffiForeignFutureCompleteVoid: com.sun.jna.Callback {
    fun callback(`callbackData`: Long, `result`: UniffiForeignFutureResultVoid.UniffiByValue): Unit
}
