/*
 * Converts a DropLink to and from a flat byte sequence in a ByteBuffer by handing each of its six
 * fields to the converter for that field's type. read, write and allocationSize all walk the
 * fields in one fixed order: code, url, expiresIn, qrSvg, qrSize, qrModules.
 */
package uniffi.ixvobex_core

import java.nio.ByteBuffer

public object FfiConverterTypeDropLink: FfiConverterRustBuffer<DropLink> {
    override fun read(buf: ByteBuffer): DropLink {
        // The arguments are positional, so their order must follow both the DropLink constructor
        // and the order in which write emits the fields.
        return DropLink(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterString.read(buf),
            FfiConverterUInt.read(buf),
            FfiConverterSequenceBoolean.read(buf),
        )
    }

    override fun allocationSize(value: DropLink) = (
            FfiConverterString.allocationSize(value.`code`) +
            FfiConverterString.allocationSize(value.`url`) +
            FfiConverterLong.allocationSize(value.`expiresIn`) +
            FfiConverterString.allocationSize(value.`qrSvg`) +
            FfiConverterUInt.allocationSize(value.`qrSize`) +
            FfiConverterSequenceBoolean.allocationSize(value.`qrModules`)
    )

    override fun write(value: DropLink, buf: ByteBuffer) {
            FfiConverterString.write(value.`code`, buf)
            FfiConverterString.write(value.`url`, buf)
            FfiConverterLong.write(value.`expiresIn`, buf)
            FfiConverterString.write(value.`qrSvg`, buf)
            FfiConverterUInt.write(value.`qrSize`, buf)
            FfiConverterSequenceBoolean.write(value.`qrModules`, buf)
    }
}
