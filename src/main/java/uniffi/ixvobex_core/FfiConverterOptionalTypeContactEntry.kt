/*
 * Encodes a nullable ContactEntry as a tag byte, 0 for null or 1 followed by the entry's own
 * encoding.
 */
package uniffi.ixvobex_core

import java.nio.ByteBuffer

/**
 * @suppress
 */
public object FfiConverterOptionalTypeContactEntry: FfiConverterRustBuffer<ContactEntry?> {
    override fun read(buf: ByteBuffer): ContactEntry? {
        // A zero tag returns null with no further bytes read; any other tag reads one entry.
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeContactEntry.read(buf)
    }

    /**
     * The size is 1 for null, or 1 plus the entry's size.
     */
    override fun allocationSize(value: ContactEntry?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterTypeContactEntry.allocationSize(value)
        }
    }

    override fun write(value: ContactEntry?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeContactEntry.write(value, buf)
        }
    }
}
