/*
 * Moves a PairInvite across the UniFFI boundary. write emits the payload, qrSvg and name strings,
 * then the unsigned qrSize, then the qrModules Boolean list, and read consumes the same sequence
 * into the constructor. allocationSize adds the sizes so the buffer can be reserved before write.
 */
package uniffi.ixvobex_core

import java.nio.ByteBuffer

public object FfiConverterTypePairInvite: FfiConverterRustBuffer<PairInvite> {
    override fun read(buf: ByteBuffer): PairInvite {
        return PairInvite(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterUInt.read(buf),
            FfiConverterSequenceBoolean.read(buf),
            )
    }

    override fun allocationSize(value: PairInvite) = (
            FfiConverterString.allocationSize(value.`payload`) +
            FfiConverterString.allocationSize(value.`qrSvg`) +
            FfiConverterString.allocationSize(value.`name`) +
            FfiConverterUInt.allocationSize(value.`qrSize`) +
            FfiConverterSequenceBoolean.allocationSize(value.`qrModules`)
    )

    override fun write(value: PairInvite, buf: ByteBuffer) {
        FfiConverterString.write(value.`payload`, buf)
        FfiConverterString.write(value.`qrSvg`, buf)
        FfiConverterString.write(value.`name`, buf)
        FfiConverterUInt.write(value.`qrSize`, buf)
        // qrModules is written last through the sequence converter, so its length-dependent
        // encoding ends the record.
        FfiConverterSequenceBoolean.write(value.`qrModules`, buf)
    }
}
