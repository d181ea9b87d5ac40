/*
 * Converts a DropItem to and from the shared buffer as a Long id, a filename string, an unsigned
 * size and a Long timestamp.
 */
package uniffi.ixvobex_core

import java.nio.ByteBuffer

object FfiConverterTypeDropItem : FfiConverterRustBuffer<DropItem> {
    override fun read(buf: ByteBuffer): DropItem {
        return DropItem(
            FfiConverterLong.read(buf),
            FfiConverterString.read(buf),
            FfiConverterULong.read(buf),
            FfiConverterLong.read(buf),
        )
    }

    /**
     * Only the filename varies in size; in UniFFI's format the Long, the ULong and the second Long
     * each take eight bytes, so a DropItem needs 24 bytes plus its encoded filename.
     */
    override fun allocationSize(value: DropItem) = (
            FfiConverterLong.allocationSize(value.id) +
                    FfiConverterString.allocationSize(value.filename) +
                    FfiConverterULong.allocationSize(value.size) +
                    FfiConverterLong.allocationSize(value.createdAt)
            )

    override fun write(value: DropItem, buf: ByteBuffer) {
        FfiConverterLong.write(value.id, buf)
        FfiConverterString.write(value.filename, buf)
        FfiConverterULong.write(value.size, buf)
        FfiConverterLong.write(value.createdAt, buf)
    }
}
