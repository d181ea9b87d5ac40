/*
 * Encodes an AccountState, including its nested list of device entries, by handing each field to
 * its own converter in one fixed order that read, write and allocationSize all share.
 */
package uniffi.ixvobex_core

import java.nio.ByteBuffer

object FfiConverterTypeAccountState : FfiConverterRustBuffer<AccountState> {
    override fun read(buf: ByteBuffer): AccountState {
        return AccountState(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterSequenceTypeAccountDeviceEntry.read(buf),
            FfiConverterBoolean.read(buf),
        )
    }

    override fun allocationSize(value: AccountState) = (
            FfiConverterString.allocationSize(value.accountId) +
                    FfiConverterString.allocationSize(value.handle) +
                    FfiConverterSequenceTypeAccountDeviceEntry.allocationSize(value.devices) +
                    FfiConverterBoolean.allocationSize(value.hasRecoveryCode)
            )

    override fun write(value: AccountState, buf: ByteBuffer) {
        FfiConverterString.write(value.accountId, buf)
        FfiConverterString.write(value.handle, buf)
        // The device list goes through the sequence converter for AccountDeviceEntry, so its size
        // grows with the number of entries and the length of their strings.
        FfiConverterSequenceTypeAccountDeviceEntry.write(value.devices, buf)
        FfiConverterBoolean.write(value.hasRecoveryCode, buf)
    }
}
