/*
 * Mirrors the native call-status struct filled by fallible calls: code 0 means success, 1 error, 2
 * panic, with details in error_buf.
 */
package uniffi.ixvobex_core

import com.sun.jna.Structure

/**
 * FieldOrder must match the native layout, code first, then error_buf.
 */
@Structure.FieldOrder("code", "error_buf")
internal open class UniffiRustCallStatus : Structure() {
    @JvmField var code: Byte = 0
    @JvmField var error_buf: RustBuffer.ByValue = RustBuffer.ByValue()

    class ByValue : UniffiRustCallStatus(), Structure.ByValue

    val isSuccess: Boolean
        get() = code == 0.toByte()

    val isError: Boolean
        get() = code == 1.toByte()

    val isPanic: Boolean
        get() = code == 2.toByte()

    companion object {
        fun create(code: Byte, errorBuf: RustBuffer.ByValue): UniffiRustCallStatus.ByValue {
            val callStatus = UniffiRustCallStatus.ByValue()
            callStatus.code = code
            callStatus.error_buf = errorBuf
            return callStatus
        }
    }
}
