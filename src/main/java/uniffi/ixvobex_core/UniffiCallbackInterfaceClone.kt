/*
 * JNA callback that takes a Long handle and returns a Long.
 */
package uniffi.ixvobex_core

internal interface UniffiCallbackInterfaceClone: com.sun.jna.Callback {
    fun callback(`handle`: Long): Long
}
