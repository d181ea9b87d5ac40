/*
 * Converts HistoryPayloadEntry to and from the byte layout used across the UniFFI boundary. read,
 * allocationSize and write all handle the same four fields in the same order.
 */
package uniffi.ixvobex_core

import java.nio.ByteBuffer

public object FfiConverterTypeHistoryPayloadEntry: FfiConverterRustBuffer<HistoryPayloadEntry> {
    override fun read(buf: ByteBuffer): HistoryPayloadEntry {
        // Arguments are positional, and the first three are all strings, so swapping two reads
        // would still compile but would mix up name, path and role.
        return HistoryPayloadEntry(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterULong.read(buf),
            )
    }

    override fun allocationSize(value: HistoryPayloadEntry) = (
            FfiConverterString.allocationSize(value.`name`) +
            FfiConverterString.allocationSize(value.`path`) +
            FfiConverterString.allocationSize(value.`role`) +
            FfiConverterULong.allocationSize(value.`size`)
    )

    override fun write(value: HistoryPayloadEntry, buf: ByteBuffer) {
        FfiConverterString.write(value.`name`, buf)
        FfiConverterString.write(value.`path`, buf)
        FfiConverterString.write(value.`role`, buf)
        FfiConverterULong.write(value.`size`, buf)
    }
}
