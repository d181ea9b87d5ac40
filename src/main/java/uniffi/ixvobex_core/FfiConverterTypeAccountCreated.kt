/*
 * Encodes AccountCreated as its account state followed by its recovery code string, and reads the
 * two fields back in that order.
 */
package uniffi.ixvobex_core

import java.nio.ByteBuffer

public object FfiConverterTypeAccountCreated: FfiConverterRustBuffer<AccountCreated> {
    override fun read(buf: ByteBuffer): AccountCreated {
        return AccountCreated(
            account = FfiConverterTypeAccountState.read(buf),
            recoveryCode = FfiConverterString.read(buf),
        )
    }

    /**
     * The string part is an upper bound of 4 bytes plus 3 per UTF-16 unit, so an 8-character code
     * reserves 28 bytes.
     */
    override fun allocationSize(value: AccountCreated): ULong = (
            FfiConverterTypeAccountState.allocationSize(value.account)
            + FfiConverterString.allocationSize(value.recoveryCode)
    )

    override fun write(value: AccountCreated, buf: ByteBuffer) {
        FfiConverterTypeAccountState.write(value.account, buf)
        FfiConverterString.write(value.recoveryCode, buf)
    }
}
