/*
 * Converts a List<HealthCat> to and from a count-prefixed run of encoded elements, with write
 * emitting exactly the bytes that read consumes.
 */
package uniffi.ixvobex_core

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeHealthCat: FfiConverterRustBuffer<List<HealthCat>> {
    override fun read(buf: ByteBuffer): List<HealthCat> {
        val len = buf.getInt()
        return List<HealthCat>(len) {
            FfiConverterTypeHealthCat.read(buf)
        }
    }

    override fun allocationSize(value: List<HealthCat>): ULong {
        val sizeForLength = 4UL
        // Example: two elements of 5 bytes each need 4 + 10 = 14 bytes, and an empty list needs
        // only 4.
        val sizeForItems = value.map { FfiConverterTypeHealthCat.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<HealthCat>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.iterator().forEach {
            FfiConverterTypeHealthCat.write(it, buf)
        }
    }
}
