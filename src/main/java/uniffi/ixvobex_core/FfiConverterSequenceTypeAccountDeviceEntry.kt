/*
 * Converts account device entry lists to and from a buffer: write puts the count and then each
 * entry, read rebuilds exactly that many entries in the same order, and allocationSize predicts
 * the bytes write will use.
 */
package uniffi.ixvobex_core

import java.nio.ByteBuffer

/**
 * @suppress
 */
public object FfiConverterSequenceTypeAccountDeviceEntry: FfiConverterRustBuffer<List<AccountDeviceEntry>> {
    override fun read(buf: ByteBuffer): List<AccountDeviceEntry> {
        val len = buf.getInt()
        return List<AccountDeviceEntry>(len) {
            FfiConverterTypeAccountDeviceEntry.read(buf)
        }
    }

    override fun allocationSize(value: List<AccountDeviceEntry>): ULong {
        // Covers the count that write emits with putInt.
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeAccountDeviceEntry.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<AccountDeviceEntry>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeAccountDeviceEntry.write(it, buf)
        }
    }
}
