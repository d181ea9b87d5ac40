/*
 * Lifts and lowers a List<HealthDup> for the FFI buffer as a 4-byte size followed by each element,
 * serialized in order by FfiConverterTypeHealthDup.
 */
package uniffi.ixvobex_core

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeHealthDup: FfiConverterRustBuffer<List<HealthDup>> {
    override fun read(buf: ByteBuffer): List<HealthDup> {
        val len = buf.getInt()
        return List<HealthDup>(len) {
            FfiConverterTypeHealthDup.read(buf)
        }
    }

    override fun allocationSize(value: List<HealthDup>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeHealthDup.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<HealthDup>, buf: ByteBuffer) {
        // The count goes first so that read knows how many elements to decode, and an empty list
        // writes only this zero.
        buf.putInt(value.size)
        value.iterator().forEach {
            FfiConverterTypeHealthDup.write(it, buf)
        }
    }
}
