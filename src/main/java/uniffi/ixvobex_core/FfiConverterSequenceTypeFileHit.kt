/*
 * Encodes file hit lists as a four-byte count followed by each hit through
 * FfiConverterTypeFileHit, in list order.
 */
package uniffi.ixvobex_core

import java.nio.ByteBuffer

/**
 * @suppress
 */
public object FfiConverterSequenceTypeFileHit: FfiConverterRustBuffer<List<FileHit>> {
    override fun read(buf: ByteBuffer): List<FileHit> {
        val len = buf.getInt()
        return List<FileHit>(len) {
            FfiConverterTypeFileHit.read(buf)
        }
    }

    override fun allocationSize(value: List<FileHit>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeFileHit.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    /**
     * Writes the 4-byte count and then each hit, the same parts that allocationSize adds up.
     */
    override fun write(value: List<FileHit>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeFileHit.write(it, buf)
        }
    }
}
