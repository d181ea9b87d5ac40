/*
 * Encodes a ContactRequestEntry into the shared buffer and decodes it back: an id, four strings, a
 * nested list of device entries and two Long timestamps. All three methods follow one field order,
 * and read builds the record by position.
 */
package uniffi.ixvobex_core

import java.nio.ByteBuffer

object FfiConverterTypeContactRequestEntry : FfiConverterRustBuffer<ContactRequestEntry> {
    override fun read(buf: ByteBuffer): ContactRequestEntry {
        // direction, status, accountId and handle are four strings read one after another; their
        // order must match write exactly, because a swap goes unnoticed when decoding.
        return ContactRequestEntry(
            FfiConverterLong.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterSequenceTypeAccountDeviceEntry.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterLong.read(buf),
        )
    }

    override fun allocationSize(value: ContactRequestEntry) = (
            FfiConverterLong.allocationSize(value.id) +
                    FfiConverterString.allocationSize(value.direction) +
                    FfiConverterString.allocationSize(value.status) +
                    FfiConverterString.allocationSize(value.accountId) +
                    FfiConverterString.allocationSize(value.handle) +
                    FfiConverterSequenceTypeAccountDeviceEntry.allocationSize(value.devices) +
                    FfiConverterLong.allocationSize(value.createdAt) +
                    FfiConverterLong.allocationSize(value.expiresAt)
            )

    override fun write(value: ContactRequestEntry, buf: ByteBuffer) {
        FfiConverterLong.write(value.id, buf)
        FfiConverterString.write(value.direction, buf)
        FfiConverterString.write(value.status, buf)
        FfiConverterString.write(value.accountId, buf)
        FfiConverterString.write(value.handle, buf)
        FfiConverterSequenceTypeAccountDeviceEntry.write(value.devices, buf)
        // createdAt and expiresAt are both Longs, so the same ordering rule holds for them.
        FfiConverterLong.write(value.createdAt, buf)
        FfiConverterLong.write(value.expiresAt, buf)
    }
}
