/*
 * Converts a HealthDup (a size, a list of path strings and a wasted count) to and from a
 * ByteBuffer, with read, allocationSize and write each visiting size, paths and wasted in that
 * order.
 */
package uniffi.ixvobex_core

import java.nio.ByteBuffer

public object FfiConverterTypeHealthDup: FfiConverterRustBuffer<HealthDup> {
    override fun read(buf: ByteBuffer): HealthDup {
        return HealthDup(
            FfiConverterULong.read(buf),
            FfiConverterSequenceString.read(buf),
            FfiConverterULong.read(buf),
        )
    }

    override fun allocationSize(value: HealthDup) = (
            FfiConverterULong.allocationSize(value.`size`) +
            FfiConverterSequenceString.allocationSize(value.`paths`) +
            FfiConverterULong.allocationSize(value.`wasted`)
    )

    override fun write(value: HealthDup, buf: ByteBuffer) {
            FfiConverterULong.write(value.`size`, buf)
            // The path list is handed whole to FfiConverterSequenceString instead of being written
            // string by string here.
            FfiConverterSequenceString.write(value.`paths`, buf)
            FfiConverterULong.write(value.`wasted`, buf)
    }
}
