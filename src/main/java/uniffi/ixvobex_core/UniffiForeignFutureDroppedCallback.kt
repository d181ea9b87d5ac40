/*
 * JNA callback that takes a Long handle and returns nothing.
 */
package uniffi.ixvobex_core

internal interface UniffiForeignFutureDroppedCallback: com.sun.jna.Callback {
    fun callback(`handle`: Long): Unit
}
