/*
 * Encodes a nullable AccountState as a tag byte, 0 for null or 1 followed by the state's own
 * encoding.
 */
package uniffi.ixvobex_core

import java.nio.ByteBuffer

/**
 * @suppress
 */
public object FfiConverterOptionalTypeAccountState: FfiConverterRustBuffer<AccountState?> {
    override fun read(buf: ByteBuffer): AccountState? {
        // A zero tag returns null without reading further; any other tag reads a full
        // AccountState.
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeAccountState.read(buf)
    }

    /**
     * The size is 1 for null, or 1 plus the state's size.
     */
    override fun allocationSize(value: AccountState?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterTypeAccountState.allocationSize(value)
        }
    }

    override fun write(value: AccountState?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeAccountState.write(value, buf)
        }
    }
}
