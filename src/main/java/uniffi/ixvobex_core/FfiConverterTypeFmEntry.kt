/*
 * Moves an FmEntry across the byte-buffer boundary. write appends name, path, isDir, size,
 * modifiedAt and kind in turn, read consumes them in that same order into the constructor, and
 * allocationSize adds up what each field converter reports.
 */
package uniffi.ixvobex_core

import java.nio.ByteBuffer

public object FfiConverterTypeFmEntry: FfiConverterRustBuffer<FmEntry> {
    override fun read(buf: ByteBuffer): FmEntry {
        return FmEntry(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterULong.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterString.read(buf),
        )
    }

    override fun allocationSize(value: FmEntry) = (
            FfiConverterString.allocationSize(value.`name`) +
            FfiConverterString.allocationSize(value.`path`) +
            FfiConverterBoolean.allocationSize(value.`isDir`) +
            FfiConverterULong.allocationSize(value.`size`) +
            FfiConverterLong.allocationSize(value.`modifiedAt`) +
            FfiConverterString.allocationSize(value.`kind`)
    )

    override fun write(value: FmEntry, buf: ByteBuffer) {
            FfiConverterString.write(value.`name`, buf)
            FfiConverterString.write(value.`path`, buf)
            // isDir sits between path and size, so moving it in write alone would make read take
            // bytes that belong to another field.
            FfiConverterBoolean.write(value.`isDir`, buf)
            FfiConverterULong.write(value.`size`, buf)
            FfiConverterLong.write(value.`modifiedAt`, buf)
            FfiConverterString.write(value.`kind`, buf)
    }
}
