/*
 * Converts Share for the UniFFI boundary by handling handle, ticket, hash, size, fileCount and
 * isFolder in one fixed order across read, allocationSize and write. The sum from allocationSize
 * lets a caller size the buffer before write fills it.
 */
package uniffi.ixvobex_core

import java.nio.ByteBuffer

public object FfiConverterTypeShare: FfiConverterRustBuffer<Share> {
    override fun read(buf: ByteBuffer): Share {
        return Share(
            FfiConverterULong.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterULong.read(buf),
            FfiConverterUInt.read(buf),
            FfiConverterBoolean.read(buf),
            )
    }

    override fun allocationSize(value: Share) = (
            FfiConverterULong.allocationSize(value.`handle`) +
            FfiConverterString.allocationSize(value.`ticket`) +
            FfiConverterString.allocationSize(value.`hash`) +
            FfiConverterULong.allocationSize(value.`size`) +
            FfiConverterUInt.allocationSize(value.`fileCount`) +
            FfiConverterBoolean.allocationSize(value.`isFolder`)
    )

    override fun write(value: Share, buf: ByteBuffer) {
        // handle and size are both unsigned longs, and ticket and hash are both strings, so
        // reordering these lines would compile and silently swap values on read.
        FfiConverterULong.write(value.`handle`, buf)
        FfiConverterString.write(value.`ticket`, buf)
        FfiConverterString.write(value.`hash`, buf)
        FfiConverterULong.write(value.`size`, buf)
        FfiConverterUInt.write(value.`fileCount`, buf)
        FfiConverterBoolean.write(value.`isFolder`, buf)
    }
}
