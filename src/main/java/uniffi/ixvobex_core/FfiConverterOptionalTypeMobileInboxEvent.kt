/*
 * Encodes a nullable MobileInboxEvent as a tag byte, 0 for null or 1 followed by the event's own
 * encoding.
 */
package uniffi.ixvobex_core

import java.nio.ByteBuffer

/**
 * @suppress
 */
public object FfiConverterOptionalTypeMobileInboxEvent: FfiConverterRustBuffer<MobileInboxEvent?> {
    override fun read(buf: ByteBuffer): MobileInboxEvent? {
        // A zero tag means null and consumes no more bytes; any other value reads one event.
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeMobileInboxEvent.read(buf)
    }

    /**
     * The size is 1 for null, or one byte more than the event itself.
     */
    override fun allocationSize(value: MobileInboxEvent?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterTypeMobileInboxEvent.allocationSize(value)
        }
    }

    override fun write(value: MobileInboxEvent?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeMobileInboxEvent.write(value, buf)
        }
    }
}
