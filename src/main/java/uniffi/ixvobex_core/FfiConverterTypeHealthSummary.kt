/*
 * Encodes a HealthSummary, the top-level report that nests lists of HealthCat, FmEntry and
 * HealthDup records. Each list goes to a sequence converter, which in turn uses the per-record
 * converters. read, allocationSize and write share one field order, so a change to any one of them
 * must be mirrored in the other two.
 */
package uniffi.ixvobex_core

import java.nio.ByteBuffer

public object FfiConverterTypeHealthSummary: FfiConverterRustBuffer<HealthSummary> {
    override fun read(buf: ByteBuffer): HealthSummary {
        return HealthSummary(
            FfiConverterULong.read(buf),
            FfiConverterULong.read(buf),
            FfiConverterSequenceTypeHealthCat.read(buf),
            FfiConverterSequenceTypeFmEntry.read(buf),
            FfiConverterSequenceTypeHealthDup.read(buf),
            FfiConverterULong.read(buf),
        )
    }

    /**
     * The total includes each nested list's size as reported by its sequence converter, so it
     * grows with the number of records in breakdown, largest and duplicates.
     */
    override fun allocationSize(value: HealthSummary) = (
            FfiConverterULong.allocationSize(value.`totalFiles`) +
            FfiConverterULong.allocationSize(value.`totalBytes`) +
            FfiConverterSequenceTypeHealthCat.allocationSize(value.`breakdown`) +
            FfiConverterSequenceTypeFmEntry.allocationSize(value.`largest`) +
            FfiConverterSequenceTypeHealthDup.allocationSize(value.`duplicates`) +
            FfiConverterULong.allocationSize(value.`dupWasted`)
    )

    override fun write(value: HealthSummary, buf: ByteBuffer) {
            FfiConverterULong.write(value.`totalFiles`, buf)
            FfiConverterULong.write(value.`totalBytes`, buf)
            FfiConverterSequenceTypeHealthCat.write(value.`breakdown`, buf)
            FfiConverterSequenceTypeFmEntry.write(value.`largest`, buf)
            FfiConverterSequenceTypeHealthDup.write(value.`duplicates`, buf)
            FfiConverterULong.write(value.`dupWasted`, buf)
    }
}
