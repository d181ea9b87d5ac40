/*
 * Maps Kotlin UInt to the signed Int passed across the foreign interface, keeping all 32 bits
 * unchanged.
 */
package uniffi.ixvobex_core

import java.nio.ByteBuffer

import kotlin.UInt

public object FfiConverterUInt: FfiConverter<UInt, Int> {
    /**
     * The bits are reinterpreted, not range-checked, so -1 lifts to 4294967295u and lowers back to
     * -1.
     */
    override fun lift(value: Int) = value.toUInt()
    override fun read(buf: ByteBuffer) = lift(buf.getInt())
    override fun lower(value: UInt) = value.toInt()
    override fun allocationSize(value: UInt) = 4UL
    override fun write(value: UInt, buf: ByteBuffer) {
        buf.putInt(value.toInt())
    }
}
