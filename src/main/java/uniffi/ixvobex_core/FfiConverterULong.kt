/*
 * Maps Kotlin ULong to the signed Long passed across the foreign interface, keeping all 64 bits
 * unchanged.
 */
package uniffi.ixvobex_core

import java.nio.ByteBuffer

import kotlin.ULong

public object FfiConverterULong: FfiConverter<ULong, Long> {
    override fun lift(value: Long) = value.toULong()
    /**
     * Reads a fixed 8 bytes in the buffer's current byte order, so a write followed by a read
     * round-trips exactly.
     */
    override fun read(buf: ByteBuffer) = lift(buf.getLong())
    override fun lower(value: ULong) = value.toLong()
    override fun allocationSize(value: ULong) = 8UL
    override fun write(value: ULong, buf: ByteBuffer) {
        buf.putLong(value.toLong())
    }
}
