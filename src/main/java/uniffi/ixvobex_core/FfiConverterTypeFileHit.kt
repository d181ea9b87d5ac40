/*
 * Serializes a FileHit (name, path, size and modifiedAt) into a ByteBuffer and rebuilds it from
 * one, with each field handled by its own type converter in a single fixed order.
 */
package uniffi.ixvobex_core

import java.nio.ByteBuffer

public object FfiConverterTypeFileHit: FfiConverterRustBuffer<FileHit> {
    override fun read(buf: ByteBuffer): FileHit {
        return FileHit(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterULong.read(buf),
            FfiConverterLong.read(buf),
        )
    }

    /**
     * Sums the per-field sizes, which must equal the bytes that write produces, or a buffer sized
     * from this value would not fit the encoded record.
     */
    override fun allocationSize(value: FileHit) = (
            FfiConverterString.allocationSize(value.`name`) +
            FfiConverterString.allocationSize(value.`path`) +
            FfiConverterULong.allocationSize(value.`size`) +
            FfiConverterLong.allocationSize(value.`modifiedAt`)
    )

    override fun write(value: FileHit, buf: ByteBuffer) {
            FfiConverterString.write(value.`name`, buf)
            FfiConverterString.write(value.`path`, buf)
            FfiConverterULong.write(value.`size`, buf)
            FfiConverterLong.write(value.`modifiedAt`, buf)
    }
}
