/*
 * Converts an AccountDeviceEntry to and from the byte buffer shared across the UniFFI boundary, as
 * two strings followed by a Long.
 */
package uniffi.ixvobex_core

import java.nio.ByteBuffer

object FfiConverterTypeAccountDeviceEntry : FfiConverterRustBuffer<AccountDeviceEntry> {
    /**
     * Values go to the constructor by position, so its parameter order must match the write order:
     * deviceId, name, createdAt.
     */
    override fun read(buf: ByteBuffer): AccountDeviceEntry {
        return AccountDeviceEntry(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterLong.read(buf),
        )
    }

    override fun allocationSize(value: AccountDeviceEntry) = (
            FfiConverterString.allocationSize(value.deviceId) +
                    FfiConverterString.allocationSize(value.name) +
                    FfiConverterLong.allocationSize(value.createdAt)
            )

    override fun write(value: AccountDeviceEntry, buf: ByteBuffer) {
        FfiConverterString.write(value.deviceId, buf)
        FfiConverterString.write(value.name, buf)
        FfiConverterLong.write(value.createdAt, buf)
    }
}
