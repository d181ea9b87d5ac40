/*
 * Converts a DeviceRefresh of three unsigned counts, total, reachable and updated, to and from the
 * shared buffer.
 */
package uniffi.ixvobex_core

import java.nio.ByteBuffer

object FfiConverterTypeDeviceRefresh : FfiConverterRustBuffer<DeviceRefresh> {
    override fun read(buf: ByteBuffer): DeviceRefresh {
        return DeviceRefresh(
            FfiConverterUInt.read(buf),
            FfiConverterUInt.read(buf),
            FfiConverterUInt.read(buf),
        )
    }

    /**
     * The size is fixed: in UniFFI's format each UInt takes four bytes, so every DeviceRefresh
     * needs 12 bytes.
     */
    override fun allocationSize(value: DeviceRefresh) = (
            FfiConverterUInt.allocationSize(value.total) +
                    FfiConverterUInt.allocationSize(value.reachable) +
                    FfiConverterUInt.allocationSize(value.updated)
            )

    override fun write(value: DeviceRefresh, buf: ByteBuffer) {
        FfiConverterUInt.write(value.total, buf)
        FfiConverterUInt.write(value.reachable, buf)
        FfiConverterUInt.write(value.updated, buf)
    }
}
