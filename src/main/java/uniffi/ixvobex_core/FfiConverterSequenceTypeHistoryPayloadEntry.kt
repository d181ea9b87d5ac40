/*
 * Moves a List<HistoryPayloadEntry> across the buffer boundary as a count-prefixed sequence,
 * delegating every element to FfiConverterTypeHistoryPayloadEntry for both encoding and decoding.
 */
package uniffi.ixvobex_core

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeHistoryPayloadEntry: FfiConverterRustBuffer<List<HistoryPayloadEntry>> {
    override fun read(buf: ByteBuffer): List<HistoryPayloadEntry> {
        // The 4-byte count is taken first, and the buffer position then advances through each
        // element in turn.
        val len = buf.getInt()
        return List<HistoryPayloadEntry>(len) {
            FfiConverterTypeHistoryPayloadEntry.read(buf)
        }
    }

    override fun allocationSize(value: List<HistoryPayloadEntry>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeHistoryPayloadEntry.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<HistoryPayloadEntry>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.iterator().forEach {
            FfiConverterTypeHistoryPayloadEntry.write(it, buf)
        }
    }
}
