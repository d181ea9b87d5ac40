/*
 * Carries contact entry lists through the buffer as a four-byte count followed by the entries,
 * each encoded by FfiConverterTypeContactEntry.
 */
package uniffi.ixvobex_core

import java.nio.ByteBuffer

/**
 * @suppress
 */
public object FfiConverterSequenceTypeContactEntry: FfiConverterRustBuffer<List<ContactEntry>> {
    override fun read(buf: ByteBuffer): List<ContactEntry> {
        val len = buf.getInt()
        return List<ContactEntry>(len) {
            FfiConverterTypeContactEntry.read(buf)
        }
    }

    /**
     * An empty list still needs 4 bytes for the zero count, which read turns back into an empty
     * list.
     */
    override fun allocationSize(value: List<ContactEntry>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeContactEntry.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<ContactEntry>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeContactEntry.write(it, buf)
        }
    }
}
