/*
 * Sealed exception type whose only subclass, Failure, carries a text message; its companion turns
 * an error RustBuffer into a TfException.
 */
package uniffi.ixvobex_core

/** Failure returned across the FFI boundary. */
@Suppress("NAME_SHADOWING")
sealed class TfException: kotlin.Exception() {
    class Failure(
        val `msg`: kotlin.String
    ) : TfException() {
        /**
         * The message reads "msg=" followed by the carried text.
         */
        override val message
            get() = "msg=${ `msg` }"
    }

    companion object ErrorHandler : UniffiRustCallStatusErrorHandler<TfException> {
        override fun lift(error_buf: RustBuffer.ByValue): TfException = FfiConverterTypeTfError.lift(error_buf)
    }
}
