/*
 * Supplies lift and lower by routing them through the RustBuffer helpers, so implementers write
 * only read, write and allocationSize.
 */
package uniffi.ixvobex_core

/**
 * For types that cross the FFI as a RustBuffer holding their serialized bytes.
 */
public interface FfiConverterRustBuffer<KotlinType>: FfiConverter<KotlinType, RustBuffer.ByValue> {
    override fun lift(value: RustBuffer.ByValue) = liftFromRustBuffer(value)
    override fun lower(value: KotlinType) = lowerIntoRustBuffer(value)
}
