/*
 * Encodes and decodes a HealthCat, which holds a kind string and two unsigned counts, files and
 * bytes, reading, sizing and writing them in the same order.
 */
package uniffi.ixvobex_core

import java.nio.ByteBuffer

public object FfiConverterTypeHealthCat: FfiConverterRustBuffer<HealthCat> {
    override fun read(buf: ByteBuffer): HealthCat {
        return HealthCat(
            FfiConverterString.read(buf),
            FfiConverterULong.read(buf),
            FfiConverterULong.read(buf),
        )
    }

    override fun allocationSize(value: HealthCat) = (
            FfiConverterString.allocationSize(value.`kind`) +
            FfiConverterULong.allocationSize(value.`files`) +
            FfiConverterULong.allocationSize(value.`bytes`)
    )

    override fun write(value: HealthCat, buf: ByteBuffer) {
            FfiConverterString.write(value.`kind`, buf)
            // files comes before bytes, and both are ULong, so swapping them would not fail but
            // would silently exchange the two values.
            FfiConverterULong.write(value.`files`, buf)
            FfiConverterULong.write(value.`bytes`, buf)
    }
}
