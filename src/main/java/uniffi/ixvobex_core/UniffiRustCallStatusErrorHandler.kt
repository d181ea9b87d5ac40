package uniffi.ixvobex_core

// Lifts an error value out of the buffer Rust returned with a failed call status.
internal interface UniffiRustCallStatusErrorHandler<E> {
    /**
     * E is the Kotlin error type; each implementation decides how the buffer's bytes are read.
     */
    fun lift(error_buf: RustBuffer.ByValue): E
}
