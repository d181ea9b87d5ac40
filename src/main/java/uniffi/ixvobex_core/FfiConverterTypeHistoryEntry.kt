/*
 * Carries a HistoryEntry, a thirteen-field record, across the byte-buffer boundary in a fixed
 * order: id, direction, fileName, path, size, status and startedAt, then five optional strings and
 * an optional UInt. read feeds the values positionally into the constructor, write appends them,
 * and allocationSize adds up each field's converter size so a buffer can be sized before writing.
 */
package uniffi.ixvobex_core

import java.nio.ByteBuffer

public object FfiConverterTypeHistoryEntry: FfiConverterRustBuffer<HistoryEntry> {
    override fun read(buf: ByteBuffer): HistoryEntry {
        return HistoryEntry(
            FfiConverterLong.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterULong.read(buf),
            FfiConverterString.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalUInt.read(buf),
        )
    }

    override fun allocationSize(value: HistoryEntry) = (
            FfiConverterLong.allocationSize(value.`id`) +
            FfiConverterString.allocationSize(value.`direction`) +
            FfiConverterString.allocationSize(value.`fileName`) +
            FfiConverterString.allocationSize(value.`path`) +
            FfiConverterULong.allocationSize(value.`size`) +
            FfiConverterString.allocationSize(value.`status`) +
            FfiConverterLong.allocationSize(value.`startedAt`) +
            FfiConverterOptionalString.allocationSize(value.`peerId`) +
            FfiConverterOptionalString.allocationSize(value.`peerName`) +
            FfiConverterOptionalString.allocationSize(value.`packageId`) +
            FfiConverterOptionalString.allocationSize(value.`note`) +
            FfiConverterOptionalString.allocationSize(value.`voiceName`) +
            FfiConverterOptionalUInt.allocationSize(value.`itemCount`)
    )

    override fun write(value: HistoryEntry, buf: ByteBuffer) {
            FfiConverterLong.write(value.`id`, buf)
            FfiConverterString.write(value.`direction`, buf)
            FfiConverterString.write(value.`fileName`, buf)
            FfiConverterString.write(value.`path`, buf)
            FfiConverterULong.write(value.`size`, buf)
            FfiConverterString.write(value.`status`, buf)
            FfiConverterLong.write(value.`startedAt`, buf)
            // The optional fields are written unconditionally, so a null value is still passed to
            // its converter rather than skipped, which keeps the field positions fixed for read.
            FfiConverterOptionalString.write(value.`peerId`, buf)
            FfiConverterOptionalString.write(value.`peerName`, buf)
            FfiConverterOptionalString.write(value.`packageId`, buf)
            FfiConverterOptionalString.write(value.`note`, buf)
            FfiConverterOptionalString.write(value.`voiceName`, buf)
            // itemCount is the last field written, so any field added to HistoryEntry has to be
            // appended at the same position in write, read and allocationSize.
            FfiConverterOptionalUInt.write(value.`itemCount`, buf)
    }
}
