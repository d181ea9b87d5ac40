/*
 * Serializes an AccountInviteInfo into a buffer field by field and reads it back in the same
 * order. allocationSize adds up the size of each field so the buffer can be sized before write
 * runs.
 */
package uniffi.ixvobex_core

import java.nio.ByteBuffer

object FfiConverterTypeAccountInviteInfo : FfiConverterRustBuffer<AccountInviteInfo> {
    override fun read(buf: ByteBuffer): AccountInviteInfo {
        return AccountInviteInfo(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterUInt.read(buf),
            FfiConverterSequenceBoolean.read(buf),
        )
    }

    override fun allocationSize(value: AccountInviteInfo) = (
            FfiConverterString.allocationSize(value.payload) +
                    FfiConverterString.allocationSize(value.code) +
                    FfiConverterLong.allocationSize(value.expiresAt) +
                    FfiConverterUInt.allocationSize(value.qrSize) +
                    FfiConverterSequenceBoolean.allocationSize(value.qrModules)
            )

    override fun write(value: AccountInviteInfo, buf: ByteBuffer) {
        FfiConverterString.write(value.payload, buf)
        FfiConverterString.write(value.code, buf)
        FfiConverterLong.write(value.expiresAt, buf)
        // The UInt qrSize is written just before the Boolean sequence, and read takes them in that
        // order; moving either one shifts every byte after it.
        FfiConverterUInt.write(value.qrSize, buf)
        FfiConverterSequenceBoolean.write(value.qrModules, buf)
    }
}
