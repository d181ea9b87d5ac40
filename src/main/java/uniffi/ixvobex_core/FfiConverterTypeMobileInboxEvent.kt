/*
 * Serializes MobileInboxEvent field by field for the UniFFI boundary. write appends the eleven
 * fields in declaration order, and read rebuilds the event by consuming them in that same order.
 * allocationSize totals their encoded sizes so a buffer big enough for write can be obtained
 * first. Six fields go through the optional-string converter, so they can be null.
 */
package uniffi.ixvobex_core

import java.nio.ByteBuffer

public object FfiConverterTypeMobileInboxEvent: FfiConverterRustBuffer<MobileInboxEvent> {
    override fun read(buf: ByteBuffer): MobileInboxEvent {
        // Each read fills a positional constructor parameter, so the field order here, in
        // allocationSize and in write has to change together.
        return MobileInboxEvent(
            FfiConverterString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterULong.read(buf),
            FfiConverterULong.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterUInt.read(buf),
            )
    }

    override fun allocationSize(value: MobileInboxEvent) = (
            FfiConverterString.allocationSize(value.`kind`) +
            FfiConverterOptionalString.allocationSize(value.`fromName`) +
            FfiConverterString.allocationSize(value.`name`) +
            FfiConverterOptionalString.allocationSize(value.`path`) +
            FfiConverterULong.allocationSize(value.`bytes`) +
            FfiConverterULong.allocationSize(value.`size`) +
            FfiConverterOptionalString.allocationSize(value.`note`) +
            FfiConverterOptionalString.allocationSize(value.`message`) +
            FfiConverterOptionalString.allocationSize(value.`packageId`) +
            FfiConverterOptionalString.allocationSize(value.`voiceName`) +
            FfiConverterUInt.allocationSize(value.`itemCount`)
    )

    override fun write(value: MobileInboxEvent, buf: ByteBuffer) {
        FfiConverterString.write(value.`kind`, buf)
        FfiConverterOptionalString.write(value.`fromName`, buf)
        FfiConverterString.write(value.`name`, buf)
        FfiConverterOptionalString.write(value.`path`, buf)
        // bytes and size are both unsigned longs, so exchanging these two lines would still
        // compile and read back with the values swapped.
        FfiConverterULong.write(value.`bytes`, buf)
        FfiConverterULong.write(value.`size`, buf)
        FfiConverterOptionalString.write(value.`note`, buf)
        FfiConverterOptionalString.write(value.`message`, buf)
        FfiConverterOptionalString.write(value.`packageId`, buf)
        FfiConverterOptionalString.write(value.`voiceName`, buf)
        FfiConverterUInt.write(value.`itemCount`, buf)
    }
}
