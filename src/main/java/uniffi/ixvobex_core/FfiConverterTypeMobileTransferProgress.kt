/*
 * Converts MobileTransferProgress for the UniFFI boundary as historyId, transferred, total and
 * phase, using that order for reading, sizing and writing alike.
 */
package uniffi.ixvobex_core

import java.nio.ByteBuffer

public object FfiConverterTypeMobileTransferProgress: FfiConverterRustBuffer<MobileTransferProgress> {
    override fun read(buf: ByteBuffer): MobileTransferProgress {
        return MobileTransferProgress(
            FfiConverterLong.read(buf),
            FfiConverterULong.read(buf),
            FfiConverterULong.read(buf),
            FfiConverterString.read(buf),
            )
    }

    override fun allocationSize(value: MobileTransferProgress) = (
            FfiConverterLong.allocationSize(value.`historyId`) +
            FfiConverterULong.allocationSize(value.`transferred`) +
            FfiConverterULong.allocationSize(value.`total`) +
            FfiConverterString.allocationSize(value.`phase`)
    )

    override fun write(value: MobileTransferProgress, buf: ByteBuffer) {
        // historyId uses the signed Long converter, while transferred and total use the unsigned
        // one. Each field's converter has to match the type on the other side, or its value is
        // reinterpreted.
        FfiConverterLong.write(value.`historyId`, buf)
        FfiConverterULong.write(value.`transferred`, buf)
        FfiConverterULong.write(value.`total`, buf)
        FfiConverterString.write(value.`phase`, buf)
    }
}
