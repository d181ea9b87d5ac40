/*
 * Encodes a List<FmEntry> as a 4-byte element count followed by each entry, handing every element
 * to FfiConverterTypeFmEntry, and decodes that same layout back.
 */
package uniffi.ixvobex_core

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeFmEntry: FfiConverterRustBuffer<List<FmEntry>> {
    override fun read(buf: ByteBuffer): List<FmEntry> {
        val len = buf.getInt()
        // A negative count makes List() throw, and entries are read back in the order they were
        // written.
        return List<FmEntry>(len) {
            FfiConverterTypeFmEntry.read(buf)
        }
    }

    override fun allocationSize(value: List<FmEntry>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeFmEntry.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<FmEntry>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.iterator().forEach {
            FfiConverterTypeFmEntry.write(it, buf)
        }
    }
}
