/*
 * Encodes the TfException error type as a four-byte Int variant tag followed by that variant's
 * fields. Tag 1 means Failure, whose only field is the msg string.
 */
package uniffi.ixvobex_core

import java.nio.ByteBuffer

public object FfiConverterTypeTfError : FfiConverterRustBuffer<TfException> {
    override fun read(buf: ByteBuffer): TfException {
        // Any tag other than 1 throws a RuntimeException, since this converter knows no other
        // variant.
        return when(buf.getInt()) {
            1 -> TfException.Failure(
                FfiConverterString.read(buf),
                )
            else -> throw RuntimeException("invalid error enum value, something is very wrong!!")
        }
    }

    override fun allocationSize(value: TfException): ULong {
        return when(value) {
            is TfException.Failure -> (
                    // Add the size for the Int that specifies the variant plus the size needed for all fields
                    4UL
                    + FfiConverterString.allocationSize(value.`msg`)
                    )
        }
    }

    override fun write(value: TfException, buf: ByteBuffer) {
        when(value) {
            is TfException.Failure -> {
                // Must match the tag that read checks.
                buf.putInt(1)
                FfiConverterString.write(value.`msg`, buf)
                Unit
            }
        }
    }
}
