package uniffi.ixvobex_core

import com.sun.jna.Pointer
import com.sun.jna.Structure
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * JNA lays out fields in this order, so it must match the native struct.
 */
@Structure.FieldOrder("capacity", "len", "data")
open class RustBuffer : Structure() {
    @JvmField var capacity: Long = 0
    @JvmField var len: Long = 0
    @JvmField var data: Pointer? = null

    class ByValue : RustBuffer(), Structure.ByValue
    class ByReference : RustBuffer(), Structure.ByReference

    /**
     * Copies the pointer, not the bytes, so both buffers then refer to one allocation.
     */
    internal fun setValue(other: RustBuffer) {
        capacity = other.capacity
        len = other.len
        data = other.data
    }

    /**
     * Returns a view of the buffer's contents as a [ByteBuffer] with big-endian
     * byte order, or `null` if `data` is null.
     *
     * The returned buffer is backed by the JNA allocation; treat it as borrowed
     * and do not use it after the source is freed.
     */
    fun asByteBuffer(): ByteBuffer? =
        this.data?.getByteBuffer(0, this.len)?.also {
            it.order(ByteOrder.BIG_ENDIAN)
        }

    companion object {
        internal fun alloc(size: ULong = 0UL) = uniffiRustCall() { status ->
            // Note: need to convert the size to a `Long` value to make this work with JVM.
            UniffiLib.ffi_ixvobex_core_rustbuffer_alloc(size.toLong(), status).also {
                // A null data pointer counts as failure even when size is 0.
                if (it.data == null) {
                    throw RuntimeException("RustBuffer.alloc() returned null data pointer (size=${size})")
                }
            }
        }

        /**
         * Does not allocate or copy; the caller must pass capacity and len matching data.
         */
        internal fun create(capacity: Long, len: Long, data: Pointer?): RustBuffer.ByValue =
            RustBuffer.ByValue().also {
                it.capacity = capacity
                it.len = len
                it.data = data
            }

        /**
         * Only the native side releases the memory; asByteBuffer views of buf are unusable
         * afterwards.
         */
        internal fun free(buf: RustBuffer.ByValue) = uniffiRustCall() { status ->
            UniffiLib.ffi_ixvobex_core_rustbuffer_free(buf, status)
        }
    }

}
