/*
 * Encodes a nullable AccountDeviceEntry as a tag byte, 0 for null or 1 followed by the entry's own
 * encoding.
 */
package uniffi.ixvobex_core

import java.nio.ByteBuffer

/**
 * @suppress
 */
public object FfiConverterOptionalTypeAccountDeviceEntry: FfiConverterRustBuffer<AccountDeviceEntry?> {
    override fun read(buf: ByteBuffer): AccountDeviceEntry? {
        // Any nonzero tag counts as present; the entry's bytes follow straight after it.
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeAccountDeviceEntry.read(buf)
    }

    /**
     * Null takes exactly 1 byte; otherwise the size is one more than the entry's.
     */
    override fun allocationSize(value: AccountDeviceEntry?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterTypeAccountDeviceEntry.allocationSize(value)
        }
    }

    override fun write(value: AccountDeviceEntry?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeAccountDeviceEntry.write(value, buf)
        }
    }
}
