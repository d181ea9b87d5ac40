package uniffi.ixvobex_core

// The method name here needs to be unique for this namespace or else we won't get correct continuation callback for // different namespace.
internal interface UniffiRustFutureContinuationCallback : com.sun.jna.Callback {
    /**
     * JNA routes native calls to this single method, so keep it the interface's only one.
     */
    fun callback(
        data: Long,
        pollResult: Byte,
    )
}
