/*
 * Encodes MobilePushStarted as the reply string followed by the signed long historyId, and decodes
 * it by reading those two fields in that order. allocationSize adds their two encoded sizes.
 */
package uniffi.ixvobex_core

import java.nio.ByteBuffer

public object FfiConverterTypeMobilePushStarted: FfiConverterRustBuffer<MobilePushStarted> {
    override fun read(buf: ByteBuffer): MobilePushStarted {
        return MobilePushStarted(
            FfiConverterString.read(buf),
            FfiConverterLong.read(buf),
            )
    }

    override fun allocationSize(value: MobilePushStarted) = (
            FfiConverterString.allocationSize(value.`reply`) +
            FfiConverterLong.allocationSize(value.`historyId`)
    )

    override fun write(value: MobilePushStarted, buf: ByteBuffer) {
        FfiConverterString.write(value.`reply`, buf)
        FfiConverterLong.write(value.`historyId`, buf)
    }
}
