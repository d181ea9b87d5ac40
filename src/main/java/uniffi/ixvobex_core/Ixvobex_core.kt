/*
 * Exposes the native ixvobex_core library to Kotlin as top-level functions, together with the
 * shared call machinery they rely on. Each public tf function lowers its arguments with a
 * converter, calls the matching UniffiLib entry point with a fresh call status, lets
 * uniffiCheckCallStatus turn any non-success status into a thrown exception, and only then lifts
 * the raw result back into a Kotlin type. The two uniffiTraitInterfaceCall helpers work in the
 * opposite direction: they catch Kotlin exceptions and write them into a status for the native
 * side to read. findLibraryName resolves the library name, the version and checksum checks compare
 * the loaded library against constants held here, and uniffiEnsureInitialized forces both library
 * objects to initialize.
 */
package uniffi.ixvobex_core

/**
 * Status codes stored in UniffiRustCallStatus.code. 0 is success. 1 is a declared error, and its
 * buffer holds a lowered error value. 2 is an unexpected failure, and its buffer holds a plain
 * message string. The trait-call helpers below write codes 1 and 2.
 */
internal const val UNIFFI_CALL_SUCCESS = 0.toByte()
internal const val UNIFFI_CALL_ERROR = 1.toByte()
internal const val UNIFFI_CALL_UNEXPECTED_ERROR = 2.toByte()

private const val UNIFFI_HANDLEMAP_INITIAL = 1.toLong()
private const val UNIFFI_HANDLEMAP_DELTA = 2.toLong()

/**
 * Creates one status per call and hands it to callback so the native function can fill it in, then
 * checks it. The return value is computed before the check, so when the status reports failure
 * that value is dropped and the exception propagates instead. Callers therefore never receive a
 * result from a failed call. Because the function is inline, the lambda body is copied into each
 * wrapper rather than allocated as an object.
 */
private inline fun <U, E: Exception> uniffiRustCallWithError(errorHandler: UniffiRustCallStatusErrorHandler<E>, callback: (UniffiRustCallStatus) -> U): U {
    val status = UniffiRustCallStatus()
    val returnValue = callback(status)
    uniffiCheckCallStatus(errorHandler, status)
    return returnValue
}

// Throws the lifted error, or an InternalException for a panic or an unknown status code.
internal fun <E: Exception> uniffiCheckCallStatus(errorHandler: UniffiRustCallStatusErrorHandler<E>, status: UniffiRustCallStatus) {
    // The flags are tested in a fixed order: success, then declared error, then panic. Only a
    // status that matches none of the three reaches the final unknown-code branch.
    if (status.isSuccess) {
        return
    } else if (status.isError) {
        // Whatever errorHandler.lift builds from error_buf is thrown. The wrappers below pass
        // TfException as the handler, so callers catch TfException for failures the library
        // declares.
        throw errorHandler.lift(status.error_buf)
    } else if (status.isPanic) {
        // A panic may carry its message in the error buffer; an empty buffer means none was sent.
        if (status.error_buf.len > 0) {
            throw InternalException(FfiConverterString.lift(status.error_buf))
        } else {
            // A fixed text is used when no message was sent. A panic is still distinguishable from
            // a declared error by its type, because it arrives as InternalException and not as the
            // handler's exception.
            throw InternalException("Rust panic")
        }
    } else {
        throw InternalException("Unknown rust call status: $status.code")
    }
}

/**
 * Serves the wrappers that declare no error type, keeping them on the same single code path.
 * Panics and unknown codes still throw InternalException through uniffiCheckCallStatus, so these
 * wrappers can still throw.
 */
internal inline fun <U> uniffiRustCall(callback: (UniffiRustCallStatus) -> U): U {
    return uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler, callback)
}

// Runs a foreign trait method for Rust and writes any exception into the call status as an unexpected error.
internal inline fun <T> uniffiTraitInterfaceCall(
    callStatus: UniffiRustCallStatus,
    makeCall: () -> T,
    writeReturn: (T) -> Unit,
) {
    // makeCall runs first, and writeReturn receives its value only if makeCall returned normally.
    // An exception from either lambda reaches the same catch, so a failure while writing the
    // return value also becomes an unexpected error.
    try {
        writeReturn(makeCall())
    } catch (e: kotlin.Exception) {
        // Only kotlin.Exception is caught, so Errors such as OutOfMemoryError propagate out of
        // this function. Formatting the stack trace is itself guarded with Throwable, so the
        // status is still filled in, with a blank message, even if that formatting fails.
        val s = try {
            e.stackTraceToString()
        } catch (e1: Throwable) {
            ""
        }
        // Code 2 rather than 1 tells whoever reads the status that error_buf holds the whole stack
        // trace as a plain string, not a lowered error value. Both fields are set before the
        // function returns.
        callStatus.code = UNIFFI_CALL_UNEXPECTED_ERROR
        callStatus.error_buf = FfiConverterString.lower(s)
    }
}

// Like uniffiTraitInterfaceCall, but exceptions of type E are lowered as the method's declared error.
internal inline fun <T, reified E: Throwable> uniffiTraitInterfaceCallWithError(
    callStatus: UniffiRustCallStatus,
    makeCall: () -> T,
    writeReturn: (T) -> Unit,
    lowerError: (E) -> RustBuffer.ByValue,
) {
    try {
        writeReturn(makeCall())
    } catch (e: kotlin.Exception) {
        // The is E test works only because E is reified; with type erasure the check could not
        // run. Example: if E is TfException and makeCall throws a TfException, the status gets
        // code 1 and lowerError's buffer. An IllegalStateException instead gets code 2 and its
        // stack trace. An E that extends Error but not Exception is never caught here, because the
        // catch accepts only kotlin.Exception.
        if (e is E) {
            callStatus.code = UNIFFI_CALL_ERROR
            // lowerError turns the exception into a buffer, and this function only stores what
            // lowerError returns.
            callStatus.error_buf = lowerError(e)
        } else {
            val s = try {
                e.stackTraceToString()
            } catch (e1: Throwable) {
                ""
            }
            callStatus.code = UNIFFI_CALL_UNEXPECTED_ERROR
            callStatus.error_buf = FfiConverterString.lower(s)
        }
    }
}

// A system property can point the bindings at a differently named library.
@Synchronized
internal fun findLibraryName(componentName: String): String {
    // For componentName ixvobex_core, the key read here is
    // uniffi.component.ixvobex_core.libraryOverride. The @Synchronized lock is taken on this
    // file's class object.
    val libOverride = System.getProperty("uniffi.component.$componentName.libraryOverride")
    if (libOverride != null) {
        return libOverride
    }
    // Without an override, componentName is ignored and every component resolves to
    // ixvobex_core.
    return "ixvobex_core"
}

/**
 * The number reported by the library must equal the one held here exactly. Any other value, higher
 * or lower, throws, rather than allowing calls whose argument and buffer layout may not match.
 */
internal fun uniffiCheckContractApiVersion(lib: IntegrityCheckingUniffiLib) {
    // 30 is the contract version these bindings expect.
    val bindingsContractVersion = 30
    val scaffoldingContractVersion = lib.ffi_ixvobex_core_uniffi_contract_version()
    if (bindingsContractVersion != scaffoldingContractVersion) {
        throw RuntimeException("UniFFI contract version mismatch: try cleaning and rebuilding your project")
    }
}

internal fun uniffiCheckApiChecksums(lib: IntegrityCheckingUniffiLib) {
    // Each getter asks the loaded library for the number it holds for one exported function, and
    // the constant on the right is the number these bindings expect. A library built from a
    // different interface can report a different number, so the mismatch surfaces here and not as
    // a malformed call later.
    if (lib.uniffi_ixvobex_core_checksum_func_tf_account_cached() != 59992) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_account_create() != 22156) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_account_handle_available() != 48501) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_account_invite() != 2309) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_account_invite_wait() != 44190) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_account_join() != 30974) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_account_recover() != 49842) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_account_recovery_code() != 16961) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_account_refresh() != 7989) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_account_remove_device() != 57594) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_account_set_handle() != 4160) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_blake3_file() != 24086) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_contact_add() != 49146) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_contact_add_handle() != 61746) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_contact_decide() != 14666) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_contact_list() != 46508) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_contact_name_for_device() != 65028) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_contact_remove() != 19346) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_contact_requests() != 732) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_contact_set_nickname() != 1856) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_contact_sync() != 24492) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_device_id() != 9804) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_device_name() != 62553) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_device_pair() != 36680) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_drop_close() != 995) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_drop_drain() != 52715) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_drop_open() != 62579) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_drop_pending() != 12488) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_enroll_start() != 48874) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_enroll_verify() != 32085) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_enrolled_phone() != 18045) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_feature_on() != 8445) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_files_index() != 13698) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_files_search() != 37109) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_fm_category() != 47085) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_fm_category_filtered() != 3406) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_fm_copy() != 9178) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_fm_delete() != 37881) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_fm_list() != 36467) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_fm_mkdir() != 65430) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_fm_move() != 33319) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_fm_rename() != 19485) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // Adding, renaming or removing a wrapper means updating its entry in this list too. A stale
    // entry for a function the library no longer exports could not be called at all.
    if (lib.uniffi_ixvobex_core_checksum_func_tf_health_scan() != 52038) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_history() != 57603) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_history_archive() != 10119) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_history_archived() != 1284) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_history_payloads() != 24325) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_history_relocate_published() != 29961) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_history_restore() != 47132) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_inbox_next() != 40245) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_inbox_start() != 48474) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_inbox_stop() != 65355) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_last_path() != 64509) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_lookup() != 48520) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_my_devices() != 39244) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_offer_accept() != 51035) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_offer_decline() != 23405) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_pair_invite() != 57862) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_pair_scan() != 45320) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_pair_stop() != 35222) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_pair_wait() != 20546) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_pairing_code() != 56391) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_push() != 8019) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_push_cancel() != 18925) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_push_package() != 1596) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_push_package_many() != 44512) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_push_package_many_start() != 16616) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_push_package_start() != 36042) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_push_register() != 24413) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_receive() != 53311) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_refresh_devices() != 11509) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_set_device_name() != 46585) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_share_start() != 43875) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_share_stop() != 3085) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_sync_devices() != 10885) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_tap_accept() != 37924) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_tap_arm() != 25031) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_tap_mint() != 62658) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_transfer_progress() != 3015) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_update_available() != 21614) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_vault_migrate() != 38738) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_vault_open() != 34879) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_vault_unlock() != 41537) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_warp_set() != 64515) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_ixvobex_core_checksum_func_tf_warp_stats() != 14004) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // The last check. If it passes, every wrapper in this file matched its library checksum.
    if (lib.uniffi_ixvobex_core_checksum_func_tf_web_link() != 61915) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
}

// Touching both library objects runs their initialization checks.
fun uniffiEnsureInitialized() {
    // Kotlin runs an object's initializer the first time the object is referenced, so these bare
    // references are enough. IntegrityCheckingUniffiLib is named first, so if its initializer
    // throws, this call never reaches UniffiLib. Once both objects are initialized, later calls
    // have no further effect.
    IntegrityCheckingUniffiLib
    UniffiLib
}

// Runs block on the receiver and then destroys it, ignoring any error from destroy.
inline fun <T : Disposable?, R> T.use(block: (T) -> R) =
    try {
        // The block's value becomes the value of the whole try expression, so use returns whatever
        // block returns. The finally branch runs both after a normal return and after a throw from
        // block.
        block(this)
    } finally {
        try {
            // Swallowing any Throwable from destroy keeps it from replacing block's exception or
            // its result. A null receiver skips destroy through the safe call.
            this?.destroy()
        } catch (e: Throwable) {
        }
    }

/**
 * Goes through uniffiRustCall, so callers need not catch TfException, though a panic still
 * surfaces as InternalException. The optional converter turns the native buffer into either null
 * or an AccountState.
 */
fun `tfAccountCached`(): AccountState? {
    return FfiConverterOptionalTypeAccountState.lift(
        uniffiRustCall { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_account_cached(_status)
        }
    )
}

/**
 * Shows the pattern shared by the throwing wrappers below. The handle is lowered inside the
 * lambda, and the native function fills _status. uniffiCheckCallStatus then throws TfException on
 * a declared failure, and only a successful call has its raw result lifted into AccountCreated.
 */
@Throws(TfException::class)
fun `tfAccountCreate`(`handle`: kotlin.String): AccountCreated {
    return FfiConverterTypeAccountCreated.lift(
        uniffiRustCallWithError(TfException) { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_account_create(FfiConverterString.lower(`handle`), _status)
        }
    )
}

/**
 * The Boolean answer is lifted from its FFI form. A failure to get an answer arrives as
 * TfException, not as false, so callers must handle both outcomes.
 */
@Throws(TfException::class)
fun `tfAccountHandleAvailable`(`handle`: kotlin.String): kotlin.Boolean {
    return FfiConverterBoolean.lift(
        uniffiRustCallWithError(TfException) { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_account_handle_available(FfiConverterString.lower(`handle`), _status)
        }
    )
}

@Throws(TfException::class)
fun `tfAccountInvite`(): AccountInviteInfo {
    return FfiConverterTypeAccountInviteInfo.lift(
        uniffiRustCallWithError(TfException) { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_account_invite(_status)
        }
    )
}

/**
 * timeoutSecs crosses as an unsigned 64-bit value, so a negative timeout cannot be expressed. A
 * null return is an outcome the library reports without an error, which is distinct from a thrown
 * TfException.
 */
@Throws(TfException::class)
fun `tfAccountInviteWait`(`payload`: kotlin.String, `timeoutSecs`: kotlin.ULong): AccountDeviceEntry? {
    return FfiConverterOptionalTypeAccountDeviceEntry.lift(
        uniffiRustCallWithError(TfException) { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_account_invite_wait(FfiConverterString.lower(`payload`), FfiConverterULong.lower(`timeoutSecs`), _status)
        }
    )
}

@Throws(TfException::class)
fun `tfAccountJoin`(`payload`: kotlin.String): AccountState {
    return FfiConverterTypeAccountState.lift(
        uniffiRustCallWithError(TfException) { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_account_join(FfiConverterString.lower(`payload`), _status)
        }
    )
}

/**
 * The recovery code is lowered exactly as given; this wrapper does no trimming or format check
 * before the call.
 */
@Throws(TfException::class)
fun `tfAccountRecover`(`recoveryCode`: kotlin.String): AccountState {
    return FfiConverterTypeAccountState.lift(
        uniffiRustCallWithError(TfException) { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_account_recover(FfiConverterString.lower(`recoveryCode`), _status)
        }
    )
}

/**
 * Not declared to throw TfException. A null result simply means the library sent no code.
 */
fun `tfAccountRecoveryCode`(): kotlin.String? {
    return FfiConverterOptionalString.lift(
        uniffiRustCall { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_account_recovery_code(_status)
        }
    )
}

@Throws(TfException::class)
fun `tfAccountRefresh`(): AccountState {
    return FfiConverterTypeAccountState.lift(
        uniffiRustCallWithError(TfException) { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_account_refresh(_status)
        }
    )
}

/**
 * Expression-bodied with no lift step, so its result type is whatever the native call yields.
 * Success is signalled only by the absence of an exception.
 */
@Throws(TfException::class)
fun `tfAccountRemoveDevice`(`deviceId`: kotlin.String) =
    uniffiRustCallWithError(TfException) { _status ->
        UniffiLib.uniffi_ixvobex_core_fn_func_tf_account_remove_device(FfiConverterString.lower(`deviceId`), _status)
    }

@Throws(TfException::class)
fun `tfAccountSetHandle`(`handle`: kotlin.String): AccountState {
    return FfiConverterTypeAccountState.lift(
        uniffiRustCallWithError(TfException) { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_account_set_handle(FfiConverterString.lower(`handle`), _status)
        }
    )
}

/**
 * The path is passed as text and no file access happens on the Kotlin side. The result string is
 * lifted as the library returns it.
 */
@Throws(TfException::class)
fun `tfBlake3File`(`path`: kotlin.String): kotlin.String {
    return FfiConverterString.lift(
        uniffiRustCallWithError(TfException) { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_blake3_file(FfiConverterString.lower(`path`), _status)
        }
    )
}

@Throws(TfException::class)
fun `tfContactAdd`(`name`: kotlin.String, `deviceId`: kotlin.String) =
    uniffiRustCallWithError(TfException) { _status ->
        UniffiLib.uniffi_ixvobex_core_fn_func_tf_contact_add(FfiConverterString.lower(`name`), FfiConverterString.lower(`deviceId`), _status)
    }

/**
 * The returned UInt is unsigned, so callers comparing it with an Int must convert it first.
 */
@Throws(TfException::class)
fun `tfContactAddHandle`(`handle`: kotlin.String): kotlin.UInt {
    return FfiConverterUInt.lift(
        uniffiRustCallWithError(TfException) { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_contact_add_handle(FfiConverterString.lower(`handle`), _status)
        }
    )
}

/**
 * id is a signed Long and decision is free text. Neither is checked on this side before lowering.
 */
@Throws(TfException::class)
fun `tfContactDecide`(`id`: kotlin.Long, `decision`: kotlin.String) =
    uniffiRustCallWithError(TfException) { _status ->
        UniffiLib.uniffi_ixvobex_core_fn_func_tf_contact_decide(FfiConverterLong.lower(`id`), FfiConverterString.lower(`decision`), _status)
    }

/**
 * The sequence converter lifts the whole list from one buffer. An empty list is therefore a valid
 * success, which is different from a thrown TfException.
 */
@Throws(TfException::class)
fun `tfContactList`(): List<ContactEntry> {
    return FfiConverterSequenceTypeContactEntry.lift(
        uniffiRustCallWithError(TfException) { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_contact_list(_status)
        }
    )
}

@Throws(TfException::class)
fun `tfContactNameForDevice`(`deviceId`: kotlin.String): kotlin.String? {
    return FfiConverterOptionalString.lift(
        uniffiRustCallWithError(TfException) { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_contact_name_for_device(FfiConverterString.lower(`deviceId`), _status)
        }
    )
}

/**
 * A name and an id share one string parameter. This wrapper does not tell them apart and passes
 * the text through unchanged.
 */
@Throws(TfException::class)
fun `tfContactRemove`(`nameOrId`: kotlin.String): kotlin.Boolean {
    return FfiConverterBoolean.lift(
        uniffiRustCallWithError(TfException) { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_contact_remove(FfiConverterString.lower(`nameOrId`), _status)
        }
    )
}

@Throws(TfException::class)
fun `tfContactRequests`(): List<ContactRequestEntry> {
    return FfiConverterSequenceTypeContactRequestEntry.lift(
        uniffiRustCallWithError(TfException) { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_contact_requests(_status)
        }
    )
}

/**
 * A null nickname is lowered through the optional converter as an absent value, rather than being
 * rejected here.
 */
@Throws(TfException::class)
fun `tfContactSetNickname`(`id`: kotlin.Long, `nickname`: kotlin.String?): kotlin.Boolean {
    return FfiConverterBoolean.lift(
        uniffiRustCallWithError(TfException) { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_contact_set_nickname(FfiConverterLong.lower(`id`), FfiConverterOptionalString.lower(`nickname`), _status)
        }
    )
}

@Throws(TfException::class)
fun `tfContactSync`(): kotlin.UInt {
    return FfiConverterUInt.lift(
        uniffiRustCallWithError(TfException) { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_contact_sync(_status)
        }
    )
}

/**
 * tfDeviceId and tfDeviceName are declared to throw TfException, unlike tfEnrolledPhone and
 * tfLastPath, which return a nullable string without a declared error.
 */
@Throws(TfException::class)
fun `tfDeviceId`(): kotlin.String {
    return FfiConverterString.lift(
        uniffiRustCallWithError(TfException) { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_device_id(_status)
        }
    )
}

@Throws(TfException::class)
fun `tfDeviceName`(): kotlin.String {
    return FfiConverterString.lift(
        uniffiRustCallWithError(TfException) { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_device_name(_status)
        }
    )
}

/**
 * name and code are both Strings, so swapping them still compiles. Named arguments at the call
 * site guard against that.
 */
@Throws(TfException::class)
fun `tfDevicePair`(`name`: kotlin.String, `code`: kotlin.String) =
    uniffiRustCallWithError(TfException) { _status ->
        UniffiLib.uniffi_ixvobex_core_fn_func_tf_device_pair(FfiConverterString.lower(`name`), FfiConverterString.lower(`code`), _status)
    }

@Throws(TfException::class)
fun `tfDropClose`(`code`: kotlin.String) =
    uniffiRustCallWithError(TfException) { _status ->
        UniffiLib.uniffi_ixvobex_core_fn_func_tf_drop_close(FfiConverterString.lower(`code`), _status)
    }

/**
 * destDir is lowered as text. The list of strings is lifted from a single returned buffer.
 */
@Throws(TfException::class)
fun `tfDropDrain`(`destDir`: kotlin.String): List<kotlin.String> {
    return FfiConverterSequenceString.lift(
        uniffiRustCallWithError(TfException) { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_drop_drain(FfiConverterString.lower(`destDir`), _status)
        }
    )
}

/**
 * ttlMins is an unsigned 32-bit value, and a zero is passed through without any check here.
 */
@Throws(TfException::class)
fun `tfDropOpen`(`ttlMins`: kotlin.UInt): DropLink {
    return FfiConverterTypeDropLink.lift(
        uniffiRustCallWithError(TfException) { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_drop_open(FfiConverterUInt.lower(`ttlMins`), _status)
        }
    )
}

@Throws(TfException::class)
fun `tfDropPending`(): List<DropItem> {
    return FfiConverterSequenceTypeDropItem.lift(
        uniffiRustCallWithError(TfException) { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_drop_pending(_status)
        }
    )
}

/**
 * Nothing in this file requires tfEnrollStart to be called before tfEnrollVerify. Each wrapper is
 * an independent native call.
 */
@Throws(TfException::class)
fun `tfEnrollStart`(`phone`: kotlin.String) =
    uniffiRustCallWithError(TfException) { _status ->
        UniffiLib.uniffi_ixvobex_core_fn_func_tf_enroll_start(FfiConverterString.lower(`phone`), _status)
    }

@Throws(TfException::class)
fun `tfEnrollVerify`(`phone`: kotlin.String, `code`: kotlin.String) =
    uniffiRustCallWithError(TfException) { _status ->
        UniffiLib.uniffi_ixvobex_core_fn_func_tf_enroll_verify(FfiConverterString.lower(`phone`), FfiConverterString.lower(`code`), _status)
    }

fun `tfEnrolledPhone`(): kotlin.String? {
    return FfiConverterOptionalString.lift(
        uniffiRustCall { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_enrolled_phone(_status)
        }
    )
}

/**
 * Any name string is accepted and passed through. The answer comes solely from the library, and no
 * TfException is declared.
 */
fun `tfFeatureOn`(`name`: kotlin.String): kotlin.Boolean {
    return FfiConverterBoolean.lift(
        uniffiRustCall { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_feature_on(FfiConverterString.lower(`name`), _status)
        }
    )
}

/**
 * The ULong result is unsigned. Converting it with toLong() would turn values above Long.MAX_VALUE
 * negative.
 */
@Throws(TfException::class)
fun `tfFilesIndex`(`root`: kotlin.String): kotlin.ULong {
    return FfiConverterULong.lift(
        uniffiRustCallWithError(TfException) { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_files_index(FfiConverterString.lower(`root`), _status)
        }
    )
}

/**
 * limit is unsigned, so a Kotlin Int needs toUInt() first. A negative Int would wrap around: for
 * example, (-1).toUInt() becomes 4294967295.
 */
@Throws(TfException::class)
fun `tfFilesSearch`(`query`: kotlin.String, `limit`: kotlin.UInt): List<FileHit> {
    return FfiConverterSequenceTypeFileHit.lift(
        uniffiRustCallWithError(TfException) { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_files_search(FfiConverterString.lower(`query`), FfiConverterUInt.lower(`limit`), _status)
        }
    )
}

@Throws(TfException::class)
fun `tfFmCategory`(`root`: kotlin.String, `category`: kotlin.String, `limit`: kotlin.UInt): List<FmEntry> {
    return FfiConverterSequenceTypeFmEntry.lift(
        uniffiRustCallWithError(TfException) { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_fm_category(FfiConverterString.lower(`root`), FfiConverterString.lower(`category`), FfiConverterUInt.lower(`limit`), _status)
        }
    )
}

/**
 * Takes the same first three arguments as tfFmCategory plus the includeNoise flag. Both lift their
 * result through the same FmEntry sequence converter.
 */
@Throws(TfException::class)
fun `tfFmCategoryFiltered`(`root`: kotlin.String, `category`: kotlin.String, `limit`: kotlin.UInt, `includeNoise`: kotlin.Boolean): List<FmEntry> {
    return FfiConverterSequenceTypeFmEntry.lift(
        uniffiRustCallWithError(TfException) { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_fm_category_filtered(FfiConverterString.lower(`root`), FfiConverterString.lower(`category`), FfiConverterUInt.lower(`limit`), FfiConverterBoolean.lower(`includeNoise`), _status)
        }
    )
}

/**
 * The returned String comes from the library; nothing here builds it from src and destDir.
 */
@Throws(TfException::class)
fun `tfFmCopy`(`src`: kotlin.String, `destDir`: kotlin.String): kotlin.String {
    return FfiConverterString.lift(
        uniffiRustCallWithError(TfException) { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_fm_copy(FfiConverterString.lower(`src`), FfiConverterString.lower(`destDir`), _status)
        }
    )
}

@Throws(TfException::class)
fun `tfFmDelete`(`path`: kotlin.String) =
    uniffiRustCallWithError(TfException) { _status ->
        UniffiLib.uniffi_ixvobex_core_fn_func_tf_fm_delete(FfiConverterString.lower(`path`), _status)
    }

@Throws(TfException::class)
fun `tfFmList`(`dir`: kotlin.String, `hidden`: kotlin.Boolean): List<FmEntry> {
    return FfiConverterSequenceTypeFmEntry.lift(
        uniffiRustCallWithError(TfException) { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_fm_list(FfiConverterString.lower(`dir`), FfiConverterBoolean.lower(`hidden`), _status)
        }
    )
}

@Throws(TfException::class)
fun `tfFmMkdir`(`dir`: kotlin.String, `name`: kotlin.String): kotlin.String {
    return FfiConverterString.lift(
        uniffiRustCallWithError(TfException) { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_fm_mkdir(FfiConverterString.lower(`dir`), FfiConverterString.lower(`name`), _status)
        }
    )
}

@Throws(TfException::class)
fun `tfFmMove`(`src`: kotlin.String, `destDir`: kotlin.String): kotlin.String {
    return FfiConverterString.lift(
        uniffiRustCallWithError(TfException) { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_fm_move(FfiConverterString.lower(`src`), FfiConverterString.lower(`destDir`), _status)
        }
    )
}

@Throws(TfException::class)
fun `tfFmRename`(`path`: kotlin.String, `newName`: kotlin.String): kotlin.String {
    return FfiConverterString.lift(
        uniffiRustCallWithError(TfException) { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_fm_rename(FfiConverterString.lower(`path`), FfiConverterString.lower(`newName`), _status)
        }
    )
}

/**
 * Three converters handle three types: root as a string, top as UInt, and maxDupMb as ULong. The
 * result is lifted into a single HealthSummary record.
 */
@Throws(TfException::class)
fun `tfHealthScan`(`root`: kotlin.String, `top`: kotlin.UInt, `maxDupMb`: kotlin.ULong): HealthSummary {
    return FfiConverterTypeHealthSummary.lift(
        uniffiRustCallWithError(TfException) { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_health_scan(FfiConverterString.lower(`root`), FfiConverterUInt.lower(`top`), FfiConverterULong.lower(`maxDupMb`), _status)
        }
    )
}

/**
 * tfHistory and tfHistoryArchived share the same signature and converter and differ only in the
 * native function they call.
 */
@Throws(TfException::class)
fun `tfHistory`(`limit`: kotlin.UInt): List<HistoryEntry> {
    return FfiConverterSequenceTypeHistoryEntry.lift(
        uniffiRustCallWithError(TfException) { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_history(FfiConverterUInt.lower(`limit`), _status)
        }
    )
}

@Throws(TfException::class)
fun `tfHistoryArchive`(`id`: kotlin.Long): kotlin.Boolean {
    return FfiConverterBoolean.lift(
        uniffiRustCallWithError(TfException) { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_history_archive(FfiConverterLong.lower(`id`), _status)
        }
    )
}

@Throws(TfException::class)
fun `tfHistoryArchived`(`limit`: kotlin.UInt): List<HistoryEntry> {
    return FfiConverterSequenceTypeHistoryEntry.lift(
        uniffiRustCallWithError(TfException) { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_history_archived(FfiConverterUInt.lower(`limit`), _status)
        }
    )
}

@Throws(TfException::class)
fun `tfHistoryPayloads`(`id`: kotlin.Long): List<HistoryPayloadEntry> {
    return FfiConverterSequenceTypeHistoryPayloadEntry.lift(
        uniffiRustCallWithError(TfException) { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_history_payloads(FfiConverterLong.lower(`id`), _status)
        }
    )
}

/**
 * Both paths are passed as text. A false return is a normal outcome, distinct from a thrown
 * TfException.
 */
@Throws(TfException::class)
fun `tfHistoryRelocatePublished`(`oldPath`: kotlin.String, `newPath`: kotlin.String): kotlin.Boolean {
    return FfiConverterBoolean.lift(
        uniffiRustCallWithError(TfException) { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_history_relocate_published(FfiConverterString.lower(`oldPath`), FfiConverterString.lower(`newPath`), _status)
        }
    )
}

@Throws(TfException::class)
fun `tfHistoryRestore`(`id`: kotlin.Long): kotlin.Boolean {
    return FfiConverterBoolean.lift(
        uniffiRustCallWithError(TfException) { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_history_restore(FfiConverterLong.lower(`id`), _status)
        }
    )
}

/**
 * The optional result lets the library return no event without throwing.
 */
@Throws(TfException::class)
fun `tfInboxNext`(`timeoutSecs`: kotlin.ULong): MobileInboxEvent? {
    return FfiConverterOptionalTypeMobileInboxEvent.lift(
        uniffiRustCallWithError(TfException) { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_inbox_next(FfiConverterULong.lower(`timeoutSecs`), _status)
        }
    )
}

/**
 * tfInboxStart can throw TfException, while tfInboxStop is not declared to. Stopping can therefore
 * be called from cleanup code without a TfException handler.
 */
@Throws(TfException::class)
fun `tfInboxStart`(`downloadsDir`: kotlin.String) =
    uniffiRustCallWithError(TfException) { _status ->
        UniffiLib.uniffi_ixvobex_core_fn_func_tf_inbox_start(FfiConverterString.lower(`downloadsDir`), _status)
    }

fun `tfInboxStop`() =
    uniffiRustCall { _status ->
        UniffiLib.uniffi_ixvobex_core_fn_func_tf_inbox_stop(_status)
    }

fun `tfLastPath`(): kotlin.String? {
    return FfiConverterOptionalString.lift(
        uniffiRustCall { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_last_path(_status)
        }
    )
}

/**
 * The whole phone list is lowered into one buffer, so any number of phones crosses the boundary in
 * a single native call.
 */
@Throws(TfException::class)
fun `tfLookup`(`phones`: List<kotlin.String>): List<ContactEntry> {
    return FfiConverterSequenceTypeContactEntry.lift(
        uniffiRustCallWithError(TfException) { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_lookup(FfiConverterSequenceString.lower(`phones`), _status)
        }
    )
}

@Throws(TfException::class)
fun `tfMyDevices`(): List<ContactEntry> {
    return FfiConverterSequenceTypeContactEntry.lift(
        uniffiRustCallWithError(TfException) { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_my_devices(_status)
        }
    )
}

/**
 * tfOfferAccept and tfOfferDecline take the same Long id and differ only in the native function.
 * Neither lifts a result, so success means no exception was thrown.
 */
@Throws(TfException::class)
fun `tfOfferAccept`(`id`: kotlin.Long) =
    uniffiRustCallWithError(TfException) { _status ->
        UniffiLib.uniffi_ixvobex_core_fn_func_tf_offer_accept(FfiConverterLong.lower(`id`), _status)
    }

@Throws(TfException::class)
fun `tfOfferDecline`(`id`: kotlin.Long) =
    uniffiRustCallWithError(TfException) { _status ->
        UniffiLib.uniffi_ixvobex_core_fn_func_tf_offer_decline(FfiConverterLong.lower(`id`), _status)
    }

/**
 * ttlSecs is unsigned 64-bit. The result is lifted into a PairInvite record in one step.
 */
@Throws(TfException::class)
fun `tfPairInvite`(`ttlSecs`: kotlin.ULong): PairInvite {
    return FfiConverterTypePairInvite.lift(
        uniffiRustCallWithError(TfException) { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_pair_invite(FfiConverterULong.lower(`ttlSecs`), _status)
        }
    )
}

@Throws(TfException::class)
fun `tfPairScan`(`payload`: kotlin.String): ContactEntry {
    return FfiConverterTypeContactEntry.lift(
        uniffiRustCallWithError(TfException) { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_pair_scan(FfiConverterString.lower(`payload`), _status)
        }
    )
}

/**
 * Not declared to throw TfException, so like tfInboxStop it can be called without a TfException
 * handler.
 */
fun `tfPairStop`() =
    uniffiRustCall { _status ->
        UniffiLib.uniffi_ixvobex_core_fn_func_tf_pair_stop(_status)
    }

/**
 * A null ContactEntry is returned without an error, unlike a TfException failure.
 */
@Throws(TfException::class)
fun `tfPairWait`(`timeoutSecs`: kotlin.ULong): ContactEntry? {
    return FfiConverterOptionalTypeContactEntry.lift(
        uniffiRustCallWithError(TfException) { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_pair_wait(FfiConverterULong.lower(`timeoutSecs`), _status)
        }
    )
}

@Throws(TfException::class)
fun `tfPairingCode`(): kotlin.String {
    return FfiConverterString.lift(
        uniffiRustCallWithError(TfException) { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_pairing_code(_status)
        }
    )
}

/**
 * to and path are required strings. note is optional and is lowered as an absent value when null.
 */
@Throws(TfException::class)
fun `tfPush`(`to`: kotlin.String, `path`: kotlin.String, `note`: kotlin.String?): kotlin.String {
    return FfiConverterString.lift(
        uniffiRustCallWithError(TfException) { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_push(FfiConverterString.lower(`to`), FfiConverterString.lower(`path`), FfiConverterOptionalString.lower(`note`), _status)
        }
    )
}

@Throws(TfException::class)
fun `tfPushCancel`(`historyId`: kotlin.Long): kotlin.Boolean {
    return FfiConverterBoolean.lift(
        uniffiRustCallWithError(TfException) { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_push_cancel(FfiConverterLong.lower(`historyId`), _status)
        }
    )
}

/**
 * path, voicePath and note are each optional, and nothing here requires any of them to be
 * non-null.
 */
@Throws(TfException::class)
fun `tfPushPackage`(`to`: kotlin.String, `path`: kotlin.String?, `voicePath`: kotlin.String?, `note`: kotlin.String?): kotlin.String {
    return FfiConverterString.lift(
        uniffiRustCallWithError(TfException) { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_push_package(FfiConverterString.lower(`to`), FfiConverterOptionalString.lower(`path`), FfiConverterOptionalString.lower(`voicePath`), FfiConverterOptionalString.lower(`note`), _status)
        }
    )
}

/**
 * Works like tfPushPackage but takes a list of paths. An empty list is lowered as an empty
 * sequence, not treated as null.
 */
@Throws(TfException::class)
fun `tfPushPackageMany`(`to`: kotlin.String, `paths`: List<kotlin.String>, `voicePath`: kotlin.String?, `note`: kotlin.String?): kotlin.String {
    return FfiConverterString.lift(
        uniffiRustCallWithError(TfException) { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_push_package_many(FfiConverterString.lower(`to`), FfiConverterSequenceString.lower(`paths`), FfiConverterOptionalString.lower(`voicePath`), FfiConverterOptionalString.lower(`note`), _status)
        }
    )
}

/**
 * The Start variants return MobilePushStarted instead of a String. Their arguments are lowered
 * exactly as in tfPushPackageMany and tfPushPackage.
 */
@Throws(TfException::class)
fun `tfPushPackageManyStart`(`to`: kotlin.String, `paths`: List<kotlin.String>, `voicePath`: kotlin.String?, `note`: kotlin.String?): MobilePushStarted {
    return FfiConverterTypeMobilePushStarted.lift(
        uniffiRustCallWithError(TfException) { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_push_package_many_start(FfiConverterString.lower(`to`), FfiConverterSequenceString.lower(`paths`), FfiConverterOptionalString.lower(`voicePath`), FfiConverterOptionalString.lower(`note`), _status)
        }
    )
}

@Throws(TfException::class)
fun `tfPushPackageStart`(`to`: kotlin.String, `path`: kotlin.String?, `voicePath`: kotlin.String?, `note`: kotlin.String?): MobilePushStarted {
    return FfiConverterTypeMobilePushStarted.lift(
        uniffiRustCallWithError(TfException) { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_push_package_start(FfiConverterString.lower(`to`), FfiConverterOptionalString.lower(`path`), FfiConverterOptionalString.lower(`voicePath`), FfiConverterOptionalString.lower(`note`), _status)
        }
    )
}

@Throws(TfException::class)
fun `tfPushRegister`(`token`: kotlin.String) =
    uniffiRustCallWithError(TfException) { _status ->
        UniffiLib.uniffi_ixvobex_core_fn_func_tf_push_register(FfiConverterString.lower(`token`), _status)
    }

/**
 * ticket and destPath are both Strings, so their order matters at the call site. The ULong result
 * is lifted unsigned.
 */
@Throws(TfException::class)
fun `tfReceive`(`ticket`: kotlin.String, `destPath`: kotlin.String): kotlin.ULong {
    return FfiConverterULong.lift(
        uniffiRustCallWithError(TfException) { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_receive(FfiConverterString.lower(`ticket`), FfiConverterString.lower(`destPath`), _status)
        }
    )
}

@Throws(TfException::class)
fun `tfRefreshDevices`(): DeviceRefresh {
    return FfiConverterTypeDeviceRefresh.lift(
        uniffiRustCallWithError(TfException) { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_refresh_devices(_status)
        }
    )
}

@Throws(TfException::class)
fun `tfSetDeviceName`(`name`: kotlin.String) =
    uniffiRustCallWithError(TfException) { _status ->
        UniffiLib.uniffi_ixvobex_core_fn_func_tf_set_device_name(FfiConverterString.lower(`name`), _status)
    }

/**
 * tfShareStart returns a Share record, while tfShareStop takes a bare ULong handle and is not
 * declared to throw. Nothing in this file ties that handle to a Share value.
 */
@Throws(TfException::class)
fun `tfShareStart`(`path`: kotlin.String): Share {
    return FfiConverterTypeShare.lift(
        uniffiRustCallWithError(TfException) { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_share_start(FfiConverterString.lower(`path`), _status)
        }
    )
}

fun `tfShareStop`(`handle`: kotlin.ULong): kotlin.Boolean {
    return FfiConverterBoolean.lift(
        uniffiRustCall { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_share_stop(FfiConverterULong.lower(`handle`), _status)
        }
    )
}

@Throws(TfException::class)
fun `tfSyncDevices`(): kotlin.UInt {
    return FfiConverterUInt.lift(
        uniffiRustCallWithError(TfException) { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_sync_devices(_status)
        }
    )
}

/**
 * The three tap functions are not declared to throw TfException. Two of them return a nullable
 * string, which is null when the library sends none.
 */
fun `tfTapAccept`(`raw`: kotlin.String): kotlin.String? {
    return FfiConverterOptionalString.lift(
        uniffiRustCall { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_tap_accept(FfiConverterString.lower(`raw`), _status)
        }
    )
}

fun `tfTapArm`(`on`: kotlin.Boolean): kotlin.Boolean {
    return FfiConverterBoolean.lift(
        uniffiRustCall { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_tap_arm(FfiConverterBoolean.lower(`on`), _status)
        }
    )
}

fun `tfTapMint`(`name`: kotlin.String): kotlin.String? {
    return FfiConverterOptionalString.lift(
        uniffiRustCall { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_tap_mint(FfiConverterString.lower(`name`), _status)
        }
    )
}

/**
 * Not declared to throw TfException. A null result is passed back to the caller as null.
 */
fun `tfTransferProgress`(`historyId`: kotlin.Long): MobileTransferProgress? {
    return FfiConverterOptionalTypeMobileTransferProgress.lift(
        uniffiRustCall { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_transfer_progress(FfiConverterLong.lower(`historyId`), _status)
        }
    )
}

/**
 * current is lowered as text. A null return means the library sent no value.
 */
fun `tfUpdateAvailable`(`current`: kotlin.String): kotlin.String? {
    return FfiConverterOptionalString.lift(
        uniffiRustCall { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_update_available(FfiConverterString.lower(`current`), _status)
        }
    )
}

/**
 * The vault functions share TfException handling. tfVaultMigrate lifts an unsigned count-sized
 * UInt, and tfVaultOpen lifts a String.
 */
@Throws(TfException::class)
fun `tfVaultMigrate`(): kotlin.UInt {
    return FfiConverterUInt.lift(
        uniffiRustCallWithError(TfException) { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_vault_migrate(_status)
        }
    )
}

@Throws(TfException::class)
fun `tfVaultOpen`(`path`: kotlin.String, `privateCacheDir`: kotlin.String): kotlin.String {
    return FfiConverterString.lift(
        uniffiRustCallWithError(TfException) { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_vault_open(FfiConverterString.lower(`path`), FfiConverterString.lower(`privateCacheDir`), _status)
        }
    )
}

/**
 * keyBase64 is lowered as the raw text. No decoding or length check happens on the Kotlin side.
 */
@Throws(TfException::class)
fun `tfVaultUnlock`(`keyBase64`: kotlin.String) =
    uniffiRustCallWithError(TfException) { _status ->
        UniffiLib.uniffi_ixvobex_core_fn_func_tf_vault_unlock(FfiConverterString.lower(`keyBase64`), _status)
    }

/**
 * tfWarpSet returns the Boolean the library reports, which may differ from the requested on value.
 * Neither warp function declares TfException.
 */
fun `tfWarpSet`(`on`: kotlin.Boolean): kotlin.Boolean {
    return FfiConverterBoolean.lift(
        uniffiRustCall { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_warp_set(FfiConverterBoolean.lower(`on`), _status)
        }
    )
}

fun `tfWarpStats`(): kotlin.String {
    return FfiConverterString.lift(
        uniffiRustCall { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_warp_stats(_status)
        }
    )
}

/**
 * keepDays is an unsigned 32-bit value. Convert a Kotlin Int with toUInt() before calling, because
 * a negative Int would wrap to a large number.
 */
@Throws(TfException::class)
fun `tfWebLink`(`path`: kotlin.String, `keepDays`: kotlin.UInt): kotlin.String {
    return FfiConverterString.lift(
        uniffiRustCallWithError(TfException) { _status ->
            UniffiLib.uniffi_ixvobex_core_fn_func_tf_web_link(FfiConverterString.lower(`path`), FfiConverterUInt.lower(`keepDays`), _status)
        }
    )
}
