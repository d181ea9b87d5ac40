/*
 * Binds Kotlin to the native library found for the component name ixvobex_core through JNA direct
 * mapping: the init block registers every external fun declared below, after which callers invoke
 * them like ordinary methods. The declarations fall into two groups: per-type helpers that drive
 * native futures and manage RustBuffers, and the tf functions that carry out the component's
 * operations. Most calls take a UniffiRustCallStatus as their last argument, which the native side
 * fills in, and the return value counts only when that status reports success. Non-numeric
 * arguments and results cross as RustBuffer.ByValue, while some flags and results are raw Bytes
 * rather than Booleans.
 */
package uniffi.ixvobex_core

import com.sun.jna.Native

// The Foreign Function Interface (FFI) library
internal object UniffiLib {
    /**
     * Runs once, the first time anything in UniffiLib is touched. If the library cannot be loaded,
     * the exception escapes this block and the object's initialization fails. The JVM then reports
     * every later access as NoClassDefFoundError instead of retrying the load.
     */
    init {
        // Native.register links each external fun here to the exported native symbol with exactly
        // the same name, so renaming a Kotlin declaration breaks its link. Parameter and return
        // types must match the native signature in width and order, because JNA passes the raw
        // values as declared.
        Native.register(UniffiLib::class.java, findLibraryName(componentName = "ixvobex_core"))
    }

    /**
     * The cancel, complete, free and poll functions come in one set per result type, and the
     * suffix must match the type the future produces. For example, a handle for a future yielding
     * a u32 goes only to the _u32 variants. Cancel takes just the handle and reports nothing back.
     */
    external fun ffi_ixvobex_core_rust_future_cancel_f32(`handle`: Long
    ): Unit

    external fun ffi_ixvobex_core_rust_future_cancel_f64(`handle`: Long
    ): Unit

    external fun ffi_ixvobex_core_rust_future_cancel_i16(`handle`: Long
    ): Unit

    external fun ffi_ixvobex_core_rust_future_cancel_i32(`handle`: Long
    ): Unit

    external fun ffi_ixvobex_core_rust_future_cancel_i64(`handle`: Long
    ): Unit

    external fun ffi_ixvobex_core_rust_future_cancel_i8(`handle`: Long
    ): Unit

    /**
     * The rust_buffer variants serve futures whose result is serialized into a RustBuffer rather
     * than returned as a primitive.
     */
    external fun ffi_ixvobex_core_rust_future_cancel_rust_buffer(`handle`: Long
    ): Unit

    external fun ffi_ixvobex_core_rust_future_cancel_u16(`handle`: Long
    ): Unit

    external fun ffi_ixvobex_core_rust_future_cancel_u32(`handle`: Long
    ): Unit

    external fun ffi_ixvobex_core_rust_future_cancel_u64(`handle`: Long
    ): Unit

    external fun ffi_ixvobex_core_rust_future_cancel_u8(`handle`: Long
    ): Unit

    /**
     * The void variants serve futures that produce no value. Their handles still go through the
     * same cancel, complete and free steps as the typed ones.
     */
    external fun ffi_ixvobex_core_rust_future_cancel_void(`handle`: Long
    ): Unit

    /**
     * Complete reads the finished result of a future. An error or panic is written into
     * uniffi_out_err instead of being thrown, so the returned Float means nothing unless the
     * status code is success. It belongs after polling has reported the future ready and before
     * free.
     */
    external fun ffi_ixvobex_core_rust_future_complete_f32(`handle`: Long,
        uniffi_out_err: UniffiRustCallStatus
    ): Float

    external fun ffi_ixvobex_core_rust_future_complete_f64(`handle`: Long,
        uniffi_out_err: UniffiRustCallStatus
    ): Double

    external fun ffi_ixvobex_core_rust_future_complete_i16(`handle`: Long,
        uniffi_out_err: UniffiRustCallStatus
    ): Short

    external fun ffi_ixvobex_core_rust_future_complete_i32(`handle`: Long,
        uniffi_out_err: UniffiRustCallStatus
    ): Int

    external fun ffi_ixvobex_core_rust_future_complete_i64(`handle`: Long,
        uniffi_out_err: UniffiRustCallStatus
    ): Long

    external fun ffi_ixvobex_core_rust_future_complete_i8(`handle`: Long,
        uniffi_out_err: UniffiRustCallStatus
    ): Byte

    /**
     * The returned buffer belongs to the caller, which must release it once it has been read. On a
     * failed status, the error details are in the status's own error_buf instead.
     */
    external fun ffi_ixvobex_core_rust_future_complete_rust_buffer(`handle`: Long,
        uniffi_out_err: UniffiRustCallStatus
    ): RustBuffer.ByValue

    /**
     * Unsigned results arrive in signed Kotlin types of the same width. A u16 comes as a Short, so
     * the caller must treat the value as unsigned rather than trust its sign.
     */
    external fun ffi_ixvobex_core_rust_future_complete_u16(`handle`: Long,
        uniffi_out_err: UniffiRustCallStatus
    ): Short

    /**
     * Worked example: a u32 of 4000000000 arrives as the Int -294967296, and toUInt() restores
     * 4000000000.
     */
    external fun ffi_ixvobex_core_rust_future_complete_u32(`handle`: Long,
        uniffi_out_err: UniffiRustCallStatus
    ): Int

    /**
     * Worked example: a u64 of 9223372036854775808 arrives as Long.MIN_VALUE,
     * -9223372036854775808, and toULong() turns it back.
     */
    external fun ffi_ixvobex_core_rust_future_complete_u64(`handle`: Long,
        uniffi_out_err: UniffiRustCallStatus
    ): Long

    /**
     * A u8 also arrives as a Byte of the same width, so it is treated as unsigned like the other
     * unsigned results.
     */
    external fun ffi_ixvobex_core_rust_future_complete_u8(`handle`: Long,
        uniffi_out_err: UniffiRustCallStatus
    ): Byte

    /**
     * Even with no value to return, the status still has to be checked, because a failure or panic
     * inside the future shows up only through uniffi_out_err.
     */
    external fun ffi_ixvobex_core_rust_future_complete_void(`handle`: Long,
        uniffi_out_err: UniffiRustCallStatus
    ): Unit

    /**
     * Free releases the native future behind the handle. It is called once per handle, whether the
     * future completed or was cancelled, and the handle must not reach any function afterwards.
     */
    external fun ffi_ixvobex_core_rust_future_free_f32(`handle`: Long
    ): Unit

    external fun ffi_ixvobex_core_rust_future_free_f64(`handle`: Long
    ): Unit

    external fun ffi_ixvobex_core_rust_future_free_i16(`handle`: Long
    ): Unit

    external fun ffi_ixvobex_core_rust_future_free_i32(`handle`: Long
    ): Unit

    external fun ffi_ixvobex_core_rust_future_free_i64(`handle`: Long
    ): Unit

    external fun ffi_ixvobex_core_rust_future_free_i8(`handle`: Long
    ): Unit

    external fun ffi_ixvobex_core_rust_future_free_rust_buffer(`handle`: Long
    ): Unit

    external fun ffi_ixvobex_core_rust_future_free_u16(`handle`: Long
    ): Unit

    external fun ffi_ixvobex_core_rust_future_free_u32(`handle`: Long
    ): Unit

    external fun ffi_ixvobex_core_rust_future_free_u64(`handle`: Long
    ): Unit

    external fun ffi_ixvobex_core_rust_future_free_u8(`handle`: Long
    ): Unit

    external fun ffi_ixvobex_core_rust_future_free_void(`handle`: Long
    ): Unit

    /**
     * Poll asks the future to make progress and has the native side invoke callback when there is
     * news, passing back callbackData so the Kotlin side can tell which suspended wait to resume.
     * Poll itself returns nothing. The caller repeats it until the callback signals readiness,
     * then calls complete.
     */
    external fun ffi_ixvobex_core_rust_future_poll_f32(`handle`: Long,
        `callback`: UniffiRustFutureContinuationCallback,
        `callbackData`: Long
    ): Unit

    external fun ffi_ixvobex_core_rust_future_poll_f64(`handle`: Long,
        `callback`: UniffiRustFutureContinuationCallback,
        `callbackData`: Long
    ): Unit

    external fun ffi_ixvobex_core_rust_future_poll_i16(`handle`: Long,
        `callback`: UniffiRustFutureContinuationCallback,
        `callbackData`: Long
    ): Unit

    external fun ffi_ixvobex_core_rust_future_poll_i32(`handle`: Long,
        `callback`: UniffiRustFutureContinuationCallback,
        `callbackData`: Long
    ): Unit

    external fun ffi_ixvobex_core_rust_future_poll_i64(`handle`: Long,
        `callback`: UniffiRustFutureContinuationCallback,
        `callbackData`: Long
    ): Unit

    external fun ffi_ixvobex_core_rust_future_poll_i8(`handle`: Long,
        `callback`: UniffiRustFutureContinuationCallback,
        `callbackData`: Long
    ): Unit

    external fun ffi_ixvobex_core_rust_future_poll_rust_buffer(`handle`: Long,
        `callback`: UniffiRustFutureContinuationCallback,
        `callbackData`: Long
    ): Unit

    external fun ffi_ixvobex_core_rust_future_poll_u16(`handle`: Long,
        `callback`: UniffiRustFutureContinuationCallback,
        `callbackData`: Long
    ): Unit

    external fun ffi_ixvobex_core_rust_future_poll_u32(`handle`: Long,
        `callback`: UniffiRustFutureContinuationCallback,
        `callbackData`: Long
    ): Unit

    external fun ffi_ixvobex_core_rust_future_poll_u64(`handle`: Long,
        `callback`: UniffiRustFutureContinuationCallback,
        `callbackData`: Long
    ): Unit

    external fun ffi_ixvobex_core_rust_future_poll_u8(`handle`: Long,
        `callback`: UniffiRustFutureContinuationCallback,
        `callbackData`: Long
    ): Unit

    external fun ffi_ixvobex_core_rust_future_poll_void(`handle`: Long,
        `callback`: UniffiRustFutureContinuationCallback,
        `callbackData`: Long
    ): Unit

    /**
     * Allocates a native buffer for size bytes. The size is a Long to match the native length
     * type. A failure is reported through the status, and on success the caller owns the buffer
     * and must free it.
     */
    external fun ffi_ixvobex_core_rustbuffer_alloc(`size`: Long,
        uniffi_out_err: UniffiRustCallStatus
    ): RustBuffer.ByValue

    /**
     * The buffer is passed by value, so after this call its data pointer no longer refers to live
     * memory. The same buffer must not be read or freed a second time.
     */
    external fun ffi_ixvobex_core_rustbuffer_free(`buf`: RustBuffer.ByValue,
        uniffi_out_err: UniffiRustCallStatus
    ): Unit

    /**
     * Builds a caller-owned RustBuffer from a ForeignBytes view of memory held on the Kotlin side.
     * That memory has to stay alive until the call returns.
     */
    external fun ffi_ixvobex_core_rustbuffer_from_bytes(`bytes`: ForeignBytes.ByValue,
        uniffi_out_err: UniffiRustCallStatus
    ): RustBuffer.ByValue

    /**
     * The buffer returned replaces the one passed in. It comes back by value and its fields may
     * differ from the argument's, so callers continue with the returned struct, not the original.
     */
    external fun ffi_ixvobex_core_rustbuffer_reserve(`buf`: RustBuffer.ByValue,
        `additional`: Long,
        uniffi_out_err: UniffiRustCallStatus
    ): RustBuffer.ByValue

    /**
     * The tf functions do not return future handles, so each one runs on the calling thread until
     * the native side returns. A RustBuffer result is owned by the caller and must be freed after
     * it is read.
     */
    external fun uniffi_ixvobex_core_fn_func_tf_account_cached(uniffi_out_err: UniffiRustCallStatus
    ): RustBuffer.ByValue

    external fun uniffi_ixvobex_core_fn_func_tf_account_create(`handle`: RustBuffer.ByValue,
        uniffi_out_err: UniffiRustCallStatus
    ): RustBuffer.ByValue

    /**
     * Returns a Byte rather than a Boolean, so the caller converts it. A value read while the
     * status holds an error carries no meaning.
     */
    external fun uniffi_ixvobex_core_fn_func_tf_account_handle_available(`handle`: RustBuffer.ByValue,
        uniffi_out_err: UniffiRustCallStatus
    ): Byte

    external fun uniffi_ixvobex_core_fn_func_tf_account_invite(uniffi_out_err: UniffiRustCallStatus
    ): RustBuffer.ByValue

    /**
     * Because this call takes a timeoutSecs argument and blocks the calling thread until the
     * native side returns, it belongs on a thread that is allowed to wait.
     */
    external fun uniffi_ixvobex_core_fn_func_tf_account_invite_wait(`payload`: RustBuffer.ByValue,
        `timeoutSecs`: Long,
        uniffi_out_err: UniffiRustCallStatus
    ): RustBuffer.ByValue

    external fun uniffi_ixvobex_core_fn_func_tf_account_join(`payload`: RustBuffer.ByValue,
        uniffi_out_err: UniffiRustCallStatus
    ): RustBuffer.ByValue

    external fun uniffi_ixvobex_core_fn_func_tf_account_recover(`recoveryCode`: RustBuffer.ByValue,
        uniffi_out_err: UniffiRustCallStatus
    ): RustBuffer.ByValue

    external fun uniffi_ixvobex_core_fn_func_tf_account_recovery_code(uniffi_out_err: UniffiRustCallStatus
    ): RustBuffer.ByValue

    external fun uniffi_ixvobex_core_fn_func_tf_account_refresh(uniffi_out_err: UniffiRustCallStatus
    ): RustBuffer.ByValue

    /**
     * Returns Unit, so the status is the only sign of whether the call failed.
     */
    external fun uniffi_ixvobex_core_fn_func_tf_account_remove_device(`deviceId`: RustBuffer.ByValue,
        uniffi_out_err: UniffiRustCallStatus
    ): Unit

    external fun uniffi_ixvobex_core_fn_func_tf_account_set_handle(`handle`: RustBuffer.ByValue,
        uniffi_out_err: UniffiRustCallStatus
    ): RustBuffer.ByValue

    external fun uniffi_ixvobex_core_fn_func_tf_blake3_file(`path`: RustBuffer.ByValue,
        uniffi_out_err: UniffiRustCallStatus
    ): RustBuffer.ByValue

    external fun uniffi_ixvobex_core_fn_func_tf_contact_add(`name`: RustBuffer.ByValue,
        `deviceId`: RustBuffer.ByValue,
        uniffi_out_err: UniffiRustCallStatus
    ): Unit

    /**
     * Returns an Int directly, with no buffer to free, and like other results it counts only on
     * success.
     */
    external fun uniffi_ixvobex_core_fn_func_tf_contact_add_handle(`handle`: RustBuffer.ByValue,
        uniffi_out_err: UniffiRustCallStatus
    ): Int

    /**
     * Takes a numeric id together with a serialized decision buffer, and returns nothing but the
     * status.
     */
    external fun uniffi_ixvobex_core_fn_func_tf_contact_decide(`id`: Long,
        `decision`: RustBuffer.ByValue,
        uniffi_out_err: UniffiRustCallStatus
    ): Unit

    external fun uniffi_ixvobex_core_fn_func_tf_contact_list(uniffi_out_err: UniffiRustCallStatus
    ): RustBuffer.ByValue

    external fun uniffi_ixvobex_core_fn_func_tf_contact_name_for_device(`deviceId`: RustBuffer.ByValue,
        uniffi_out_err: UniffiRustCallStatus
    ): RustBuffer.ByValue

    external fun uniffi_ixvobex_core_fn_func_tf_contact_remove(`nameOrId`: RustBuffer.ByValue,
        uniffi_out_err: UniffiRustCallStatus
    ): Byte

    external fun uniffi_ixvobex_core_fn_func_tf_contact_requests(uniffi_out_err: UniffiRustCallStatus
    ): RustBuffer.ByValue

    external fun uniffi_ixvobex_core_fn_func_tf_contact_set_nickname(`id`: Long,
        `nickname`: RustBuffer.ByValue,
        uniffi_out_err: UniffiRustCallStatus
    ): Byte

    external fun uniffi_ixvobex_core_fn_func_tf_contact_sync(uniffi_out_err: UniffiRustCallStatus
    ): Int

    external fun uniffi_ixvobex_core_fn_func_tf_device_id(uniffi_out_err: UniffiRustCallStatus
    ): RustBuffer.ByValue

    external fun uniffi_ixvobex_core_fn_func_tf_device_name(uniffi_out_err: UniffiRustCallStatus
    ): RustBuffer.ByValue

    external fun uniffi_ixvobex_core_fn_func_tf_device_pair(`name`: RustBuffer.ByValue,
        `code`: RustBuffer.ByValue,
        uniffi_out_err: UniffiRustCallStatus
    ): Unit

    external fun uniffi_ixvobex_core_fn_func_tf_drop_close(`code`: RustBuffer.ByValue,
        uniffi_out_err: UniffiRustCallStatus
    ): Unit

    external fun uniffi_ixvobex_core_fn_func_tf_drop_drain(`destDir`: RustBuffer.ByValue,
        uniffi_out_err: UniffiRustCallStatus
    ): RustBuffer.ByValue

    external fun uniffi_ixvobex_core_fn_func_tf_drop_open(`ttlMins`: Int,
        uniffi_out_err: UniffiRustCallStatus
    ): RustBuffer.ByValue

    external fun uniffi_ixvobex_core_fn_func_tf_drop_pending(uniffi_out_err: UniffiRustCallStatus
    ): RustBuffer.ByValue

    external fun uniffi_ixvobex_core_fn_func_tf_enroll_start(`phone`: RustBuffer.ByValue,
        uniffi_out_err: UniffiRustCallStatus
    ): Unit

    external fun uniffi_ixvobex_core_fn_func_tf_enroll_verify(`phone`: RustBuffer.ByValue,
        `code`: RustBuffer.ByValue,
        uniffi_out_err: UniffiRustCallStatus
    ): Unit

    external fun uniffi_ixvobex_core_fn_func_tf_enrolled_phone(uniffi_out_err: UniffiRustCallStatus
    ): RustBuffer.ByValue

    external fun uniffi_ixvobex_core_fn_func_tf_feature_on(`name`: RustBuffer.ByValue,
        uniffi_out_err: UniffiRustCallStatus
    ): Byte

    /**
     * Returns a Long directly rather than a buffer, so nothing needs freeing afterwards.
     */
    external fun uniffi_ixvobex_core_fn_func_tf_files_index(`root`: RustBuffer.ByValue,
        uniffi_out_err: UniffiRustCallStatus
    ): Long

    external fun uniffi_ixvobex_core_fn_func_tf_files_search(`query`: RustBuffer.ByValue,
        `limit`: Int,
        uniffi_out_err: UniffiRustCallStatus
    ): RustBuffer.ByValue

    external fun uniffi_ixvobex_core_fn_func_tf_fm_category(`root`: RustBuffer.ByValue,
        `category`: RustBuffer.ByValue,
        `limit`: Int,
        uniffi_out_err: UniffiRustCallStatus
    ): RustBuffer.ByValue

    /**
     * Matches fm_category's signature except for includeNoise, which is passed as a Byte, so a
     * Kotlin Boolean must be lowered to it before the call.
     */
    external fun uniffi_ixvobex_core_fn_func_tf_fm_category_filtered(`root`: RustBuffer.ByValue,
        `category`: RustBuffer.ByValue,
        `limit`: Int,
        `includeNoise`: Byte,
        uniffi_out_err: UniffiRustCallStatus
    ): RustBuffer.ByValue

    external fun uniffi_ixvobex_core_fn_func_tf_fm_copy(`src`: RustBuffer.ByValue,
        `destDir`: RustBuffer.ByValue,
        uniffi_out_err: UniffiRustCallStatus
    ): RustBuffer.ByValue

    external fun uniffi_ixvobex_core_fn_func_tf_fm_delete(`path`: RustBuffer.ByValue,
        uniffi_out_err: UniffiRustCallStatus
    ): Unit

    /**
     * The hidden flag also crosses as a Byte, not a Boolean.
     */
    external fun uniffi_ixvobex_core_fn_func_tf_fm_list(`dir`: RustBuffer.ByValue,
        `hidden`: Byte,
        uniffi_out_err: UniffiRustCallStatus
    ): RustBuffer.ByValue

    external fun uniffi_ixvobex_core_fn_func_tf_fm_mkdir(`dir`: RustBuffer.ByValue,
        `name`: RustBuffer.ByValue,
        uniffi_out_err: UniffiRustCallStatus
    ): RustBuffer.ByValue

    external fun uniffi_ixvobex_core_fn_func_tf_fm_move(`src`: RustBuffer.ByValue,
        `destDir`: RustBuffer.ByValue,
        uniffi_out_err: UniffiRustCallStatus
    ): RustBuffer.ByValue

    external fun uniffi_ixvobex_core_fn_func_tf_fm_rename(`path`: RustBuffer.ByValue,
        `newName`: RustBuffer.ByValue,
        uniffi_out_err: UniffiRustCallStatus
    ): RustBuffer.ByValue

    /**
     * Top crosses as an Int and maxDupMb as a Long, both as signed values of those widths.
     */
    external fun uniffi_ixvobex_core_fn_func_tf_health_scan(`root`: RustBuffer.ByValue,
        `top`: Int,
        `maxDupMb`: Long,
        uniffi_out_err: UniffiRustCallStatus
    ): RustBuffer.ByValue

    external fun uniffi_ixvobex_core_fn_func_tf_history(`limit`: Int,
        uniffi_out_err: UniffiRustCallStatus
    ): RustBuffer.ByValue

    external fun uniffi_ixvobex_core_fn_func_tf_history_archive(`id`: Long,
        uniffi_out_err: UniffiRustCallStatus
    ): Byte

    external fun uniffi_ixvobex_core_fn_func_tf_history_archived(`limit`: Int,
        uniffi_out_err: UniffiRustCallStatus
    ): RustBuffer.ByValue

    external fun uniffi_ixvobex_core_fn_func_tf_history_payloads(`id`: Long,
        uniffi_out_err: UniffiRustCallStatus
    ): RustBuffer.ByValue

    external fun uniffi_ixvobex_core_fn_func_tf_history_relocate_published(`oldPath`: RustBuffer.ByValue,
        `newPath`: RustBuffer.ByValue,
        uniffi_out_err: UniffiRustCallStatus
    ): Byte

    external fun uniffi_ixvobex_core_fn_func_tf_history_restore(`id`: Long,
        uniffi_out_err: UniffiRustCallStatus
    ): Byte

    /**
     * Like the other calls with timeoutSecs, this one blocks its thread until the native side
     * returns.
     */
    external fun uniffi_ixvobex_core_fn_func_tf_inbox_next(`timeoutSecs`: Long,
        uniffi_out_err: UniffiRustCallStatus
    ): RustBuffer.ByValue

    external fun uniffi_ixvobex_core_fn_func_tf_inbox_start(`downloadsDir`: RustBuffer.ByValue,
        uniffi_out_err: UniffiRustCallStatus
    ): Unit

    external fun uniffi_ixvobex_core_fn_func_tf_inbox_stop(uniffi_out_err: UniffiRustCallStatus
    ): Unit

    external fun uniffi_ixvobex_core_fn_func_tf_last_path(uniffi_out_err: UniffiRustCallStatus
    ): RustBuffer.ByValue

    external fun uniffi_ixvobex_core_fn_func_tf_lookup(`phones`: RustBuffer.ByValue,
        uniffi_out_err: UniffiRustCallStatus
    ): RustBuffer.ByValue

    external fun uniffi_ixvobex_core_fn_func_tf_my_devices(uniffi_out_err: UniffiRustCallStatus
    ): RustBuffer.ByValue

    external fun uniffi_ixvobex_core_fn_func_tf_offer_accept(`id`: Long,
        uniffi_out_err: UniffiRustCallStatus
    ): Unit

    external fun uniffi_ixvobex_core_fn_func_tf_offer_decline(`id`: Long,
        uniffi_out_err: UniffiRustCallStatus
    ): Unit

    external fun uniffi_ixvobex_core_fn_func_tf_pair_invite(`ttlSecs`: Long,
        uniffi_out_err: UniffiRustCallStatus
    ): RustBuffer.ByValue

    external fun uniffi_ixvobex_core_fn_func_tf_pair_scan(`payload`: RustBuffer.ByValue,
        uniffi_out_err: UniffiRustCallStatus
    ): RustBuffer.ByValue

    external fun uniffi_ixvobex_core_fn_func_tf_pair_stop(uniffi_out_err: UniffiRustCallStatus
    ): Unit

    external fun uniffi_ixvobex_core_fn_func_tf_pair_wait(`timeoutSecs`: Long,
        uniffi_out_err: UniffiRustCallStatus
    ): RustBuffer.ByValue

    external fun uniffi_ixvobex_core_fn_func_tf_pairing_code(uniffi_out_err: UniffiRustCallStatus
    ): RustBuffer.ByValue

    /**
     * All three arguments are separate RustBuffers, each lowered independently before the call.
     */
    external fun uniffi_ixvobex_core_fn_func_tf_push(`to`: RustBuffer.ByValue,
        `path`: RustBuffer.ByValue,
        `note`: RustBuffer.ByValue,
        uniffi_out_err: UniffiRustCallStatus
    ): RustBuffer.ByValue

    external fun uniffi_ixvobex_core_fn_func_tf_push_cancel(`historyId`: Long,
        uniffi_out_err: UniffiRustCallStatus
    ): Byte

    external fun uniffi_ixvobex_core_fn_func_tf_push_package(`to`: RustBuffer.ByValue,
        `path`: RustBuffer.ByValue,
        `voicePath`: RustBuffer.ByValue,
        `note`: RustBuffer.ByValue,
        uniffi_out_err: UniffiRustCallStatus
    ): RustBuffer.ByValue

    /**
     * Has the same layout as push_package, except that paths is a single RustBuffer, so the whole
     * collection is serialized into one buffer.
     */
    external fun uniffi_ixvobex_core_fn_func_tf_push_package_many(`to`: RustBuffer.ByValue,
        `paths`: RustBuffer.ByValue,
        `voicePath`: RustBuffer.ByValue,
        `note`: RustBuffer.ByValue,
        uniffi_out_err: UniffiRustCallStatus
    ): RustBuffer.ByValue

    /**
     * The _start variants take exactly the same arguments as their counterparts without the
     * suffix, and also return a RustBuffer.
     */
    external fun uniffi_ixvobex_core_fn_func_tf_push_package_many_start(`to`: RustBuffer.ByValue,
        `paths`: RustBuffer.ByValue,
        `voicePath`: RustBuffer.ByValue,
        `note`: RustBuffer.ByValue,
        uniffi_out_err: UniffiRustCallStatus
    ): RustBuffer.ByValue

    external fun uniffi_ixvobex_core_fn_func_tf_push_package_start(`to`: RustBuffer.ByValue,
        `path`: RustBuffer.ByValue,
        `voicePath`: RustBuffer.ByValue,
        `note`: RustBuffer.ByValue,
        uniffi_out_err: UniffiRustCallStatus
    ): RustBuffer.ByValue

    external fun uniffi_ixvobex_core_fn_func_tf_push_register(`token`: RustBuffer.ByValue,
        uniffi_out_err: UniffiRustCallStatus
    ): Unit

    /**
     * Returns a Long directly. If the status reports an error, the number is not to be used.
     */
    external fun uniffi_ixvobex_core_fn_func_tf_receive(`ticket`: RustBuffer.ByValue,
        `destPath`: RustBuffer.ByValue,
        uniffi_out_err: UniffiRustCallStatus
    ): Long

    external fun uniffi_ixvobex_core_fn_func_tf_refresh_devices(uniffi_out_err: UniffiRustCallStatus
    ): RustBuffer.ByValue

    external fun uniffi_ixvobex_core_fn_func_tf_set_device_name(`name`: RustBuffer.ByValue,
        uniffi_out_err: UniffiRustCallStatus
    ): Unit

    external fun uniffi_ixvobex_core_fn_func_tf_share_start(`path`: RustBuffer.ByValue,
        uniffi_out_err: UniffiRustCallStatus
    ): RustBuffer.ByValue

    /**
     * Takes a Long handle, unlike share_start, which returns a RustBuffer, and answers with a
     * Byte.
     */
    external fun uniffi_ixvobex_core_fn_func_tf_share_stop(`handle`: Long,
        uniffi_out_err: UniffiRustCallStatus
    ): Byte

    external fun uniffi_ixvobex_core_fn_func_tf_sync_devices(uniffi_out_err: UniffiRustCallStatus
    ): Int

    external fun uniffi_ixvobex_core_fn_func_tf_tap_accept(`raw`: RustBuffer.ByValue,
        uniffi_out_err: UniffiRustCallStatus
    ): RustBuffer.ByValue

    /**
     * Both the on argument and the result are Bytes, so Booleans must be converted in each
     * direction.
     */
    external fun uniffi_ixvobex_core_fn_func_tf_tap_arm(`on`: Byte,
        uniffi_out_err: UniffiRustCallStatus
    ): Byte

    external fun uniffi_ixvobex_core_fn_func_tf_tap_mint(`name`: RustBuffer.ByValue,
        uniffi_out_err: UniffiRustCallStatus
    ): RustBuffer.ByValue

    external fun uniffi_ixvobex_core_fn_func_tf_transfer_progress(`historyId`: Long,
        uniffi_out_err: UniffiRustCallStatus
    ): RustBuffer.ByValue

    external fun uniffi_ixvobex_core_fn_func_tf_update_available(`current`: RustBuffer.ByValue,
        uniffi_out_err: UniffiRustCallStatus
    ): RustBuffer.ByValue

    external fun uniffi_ixvobex_core_fn_func_tf_vault_migrate(uniffi_out_err: UniffiRustCallStatus
    ): Int

    external fun uniffi_ixvobex_core_fn_func_tf_vault_open(`path`: RustBuffer.ByValue,
        `privateCacheDir`: RustBuffer.ByValue,
        uniffi_out_err: UniffiRustCallStatus
    ): RustBuffer.ByValue

    /**
     * The key crosses as a RustBuffer and the call returns Unit, so success is known only from the
     * status.
     */
    external fun uniffi_ixvobex_core_fn_func_tf_vault_unlock(`keyBase64`: RustBuffer.ByValue,
        uniffi_out_err: UniffiRustCallStatus
    ): Unit

    external fun uniffi_ixvobex_core_fn_func_tf_warp_set(`on`: Byte,
        uniffi_out_err: UniffiRustCallStatus
    ): Byte

    external fun uniffi_ixvobex_core_fn_func_tf_warp_stats(uniffi_out_err: UniffiRustCallStatus
    ): RustBuffer.ByValue

    /**
     * KeepDays crosses as an Int alongside the path buffer.
     */
    external fun uniffi_ixvobex_core_fn_func_tf_web_link(`path`: RustBuffer.ByValue,
        `keepDays`: Int,
        uniffi_out_err: UniffiRustCallStatus
    ): RustBuffer.ByValue
}
