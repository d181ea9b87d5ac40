/*
 * Encodes a nullable MobileTransferProgress as a tag byte, 0 for null or 1 followed by the
 * progress value's own encoding.
 */
package uniffi.ixvobex_core

import java.nio.ByteBuffer

/**
 * @suppress
 */
public object FfiConverterOptionalTypeMobileTransferProgress: FfiConverterRustBuffer<MobileTransferProgress?> {
    override fun read(buf: ByteBuffer): MobileTransferProgress? {
        // A zero tag means null and stops reading; any other tag reads one progress value.
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeMobileTransferProgress.read(buf)
    }

    /**
     * The size is 1 for null, or 1 plus the progress value's own size.
     */
    override fun allocationSize(value: MobileTransferProgress?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterTypeMobileTransferProgress.allocationSize(value)
        }
    }

    override fun write(value: MobileTransferProgress?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeMobileTransferProgress.write(value, buf)
        }
    }
}
