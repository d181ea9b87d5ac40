/*
 * Encodes drop item lists as a four-byte count followed by each item through
 * FfiConverterTypeDropItem, keeping list order.
 */
package uniffi.ixvobex_core

import java.nio.ByteBuffer

/**
 * @suppress
 */
public object FfiConverterSequenceTypeDropItem: FfiConverterRustBuffer<List<DropItem>> {
    /**
     * Elements are read one after another from the buffer's current position, so the buffer must
     * be at the count when this starts.
     */
    override fun read(buf: ByteBuffer): List<DropItem> {
        val len = buf.getInt()
        return List<DropItem>(len) {
            FfiConverterTypeDropItem.read(buf)
        }
    }

    override fun allocationSize(value: List<DropItem>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeDropItem.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<DropItem>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeDropItem.write(it, buf)
        }
    }
}
