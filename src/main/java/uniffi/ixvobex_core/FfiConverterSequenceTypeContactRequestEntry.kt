/*
 * Reads and writes contact request entry lists as a four-byte count and then each entry via
 * FfiConverterTypeContactRequestEntry, so what write emits is what read expects.
 */
package uniffi.ixvobex_core

import java.nio.ByteBuffer

/**
 * @suppress
 */
public object FfiConverterSequenceTypeContactRequestEntry: FfiConverterRustBuffer<List<ContactRequestEntry>> {
    override fun read(buf: ByteBuffer): List<ContactRequestEntry> {
        val len = buf.getInt()
        return List<ContactRequestEntry>(len) {
            FfiConverterTypeContactRequestEntry.read(buf)
        }
    }

    override fun allocationSize(value: List<ContactRequestEntry>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeContactRequestEntry.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    /**
     * The count goes out before any entry because read needs it first to know how many entries
     * follow.
     */
    override fun write(value: List<ContactRequestEntry>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeContactRequestEntry.write(it, buf)
        }
    }
}
