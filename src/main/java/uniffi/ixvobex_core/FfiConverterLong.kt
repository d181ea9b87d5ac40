/*
 * Passes Longs through unchanged on direct calls, and stores them as 8 bytes inside buffers, which
 * FfiConverter sets to big-endian.
 */
package uniffi.ixvobex_core

import java.nio.ByteBuffer

public object FfiConverterLong: FfiConverter<Long, Long> {
    override fun lift(value: Long) = value
    override fun read(buf: ByteBuffer) = buf.getLong()
    override fun lower(value: Long) = value
    override fun allocationSize(value: Long) = 8UL
    override fun write(value: Long, buf: ByteBuffer) {
        buf.putLong(value)
    }
}
