/*
 * Converts a nine-field ContactEntry, which mixes a Long id, plain strings and nullable strings,
 * to and from the shared buffer. read, write and allocationSize walk the fields in the same order,
 * and read passes the values to the constructor by position.
 */
package uniffi.ixvobex_core

import java.nio.ByteBuffer

object FfiConverterTypeContactEntry : FfiConverterRustBuffer<ContactEntry> {
    override fun read(buf: ByteBuffer): ContactEntry {
        // name and deviceName are both strings, so swapping them here would not raise an error;
        // each value would silently land in the other field.
        return ContactEntry(
            FfiConverterLong.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterString.read(buf),
        )
    }

    override fun allocationSize(value: ContactEntry) = (
            FfiConverterLong.allocationSize(value.id) +
                    FfiConverterString.allocationSize(value.name) +
                    FfiConverterString.allocationSize(value.deviceName) +
                    FfiConverterOptionalString.allocationSize(value.nickname) +
                    FfiConverterString.allocationSize(value.deviceId) +
                    FfiConverterString.allocationSize(value.canonicalId) +
                    FfiConverterOptionalString.allocationSize(value.accountId) +
                    FfiConverterOptionalString.allocationSize(value.handle) +
                    FfiConverterString.allocationSize(value.kind)
            )

    override fun write(value: ContactEntry, buf: ByteBuffer) {
        FfiConverterLong.write(value.id, buf)
        FfiConverterString.write(value.name, buf)
        FfiConverterString.write(value.deviceName, buf)
        // nickname, accountId and handle use the optional converter, so they may be null; a null
        // still takes space in the buffer, and allocationSize counts it.
        FfiConverterOptionalString.write(value.nickname, buf)
        FfiConverterString.write(value.deviceId, buf)
        FfiConverterString.write(value.canonicalId, buf)
        FfiConverterOptionalString.write(value.accountId, buf)
        FfiConverterOptionalString.write(value.handle, buf)
        FfiConverterString.write(value.kind, buf)
    }
}
