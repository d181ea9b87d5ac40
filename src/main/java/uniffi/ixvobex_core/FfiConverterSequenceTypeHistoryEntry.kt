/*
 * Reads and writes a List<HistoryEntry> as a 4-byte count plus the elements back to back, and
 * allocationSize uses the same layout to size the buffer.
 */
package uniffi.ixvobex_core

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeHistoryEntry: FfiConverterRustBuffer<List<HistoryEntry>> {
    override fun read(buf: ByteBuffer): List<HistoryEntry> {
        val len = buf.getInt()
        return List<HistoryEntry>(len) {
            FfiConverterTypeHistoryEntry.read(buf)
        }
    }

    override fun allocationSize(value: List<HistoryEntry>): ULong {
        val sizeForLength = 4UL
        // The total is the sum of each element's own reported size, so it is only as exact as
        // FfiConverterTypeHistoryEntry.allocationSize.
        val sizeForItems = value.map { FfiConverterTypeHistoryEntry.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<HistoryEntry>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.iterator().forEach {
            FfiConverterTypeHistoryEntry.write(it, buf)
        }
    }
}
