/*
 * Loads the ixvobex_core native library through JNA direct mapping, then checks that the loaded
 * binary matches what these Kotlin bindings expect before anything else can use the object. All of
 * this happens in the object's initializer. The JVM runs it once, on first access, under its
 * class-initialization lock, so concurrent first callers wait rather than register twice. Every
 * native function declared here takes no arguments and returns an Int: a contract version plus a
 * set of checksum getters named after the library's functions, which the two check helpers read
 * through the object they are handed. If registration or either check throws, initialization fails
 * and the object stays unusable for the life of its class loader.
 */
package uniffi.ixvobex_core

import com.sun.jna.Native

/**
 * Being a Kotlin object, registration and checking cost nothing until first use and are not
 * repeated afterwards. A failed first attempt surfaces as ExceptionInInitializerError, and later
 * accesses as NoClassDefFoundError, not as a retry.
 */
internal object IntegrityCheckingUniffiLib {
    // Binds the natives, then verifies the library's contract version and API checksums.
    init {
        // Native.register binds each external function of this class to the library symbol with
        // the same name, so the Kotlin method names must match the exported names exactly. It must
        // come before the two checks, because an external called while still unbound throws
        // UnsatisfiedLinkError. A library that cannot be found, or a declared name with no
        // matching symbol, makes this call throw.
        Native.register(IntegrityCheckingUniffiLib::class.java, findLibraryName("ixvobex_core"))
        // Passing this gives the helper the freshly bound
        // ffi_ixvobex_core_uniffi_contract_version. The version check runs before the checksum
        // check, so a library built to another contract fails on that first, more basic mismatch.
        uniffiCheckContractApiVersion(this)
        // The same object exposes every checksum getter below to this helper. Any getter it calls
        // only works because the register step above already bound it.
        uniffiCheckApiChecksums(this)
    }

    /**
     * Reads the contract version compiled into the native library as a plain Int, with no
     * Kotlin-side conversion.
     */
    external fun ffi_ixvobex_core_uniffi_contract_version(): Int
    /**
     * Each checksum getter is a zero-argument native call returning an Int. Adding or renaming one
     * means declaring it here under the exact exported symbol, or registration fails for the whole
     * object.
     */
    external fun uniffi_ixvobex_core_checksum_func_tf_account_cached(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_account_create(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_account_handle_available(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_account_invite(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_account_invite_wait(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_account_join(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_account_recover(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_account_recovery_code(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_account_refresh(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_account_remove_device(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_account_set_handle(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_blake3_file(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_contact_add(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_contact_add_handle(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_contact_decide(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_contact_list(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_contact_name_for_device(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_contact_remove(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_contact_requests(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_contact_set_nickname(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_contact_sync(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_device_id(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_device_name(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_device_pair(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_drop_close(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_drop_drain(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_drop_open(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_drop_pending(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_enroll_start(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_enroll_verify(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_enrolled_phone(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_feature_on(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_files_index(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_files_search(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_fm_category(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_fm_category_filtered(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_fm_copy(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_fm_delete(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_fm_list(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_fm_mkdir(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_fm_move(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_fm_rename(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_health_scan(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_history(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_history_archive(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_history_archived(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_history_payloads(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_history_relocate_published(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_history_restore(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_inbox_next(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_inbox_start(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_inbox_stop(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_last_path(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_lookup(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_my_devices(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_offer_accept(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_offer_decline(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_pair_invite(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_pair_scan(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_pair_stop(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_pair_wait(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_pairing_code(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_push(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_push_cancel(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_push_package(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_push_package_many(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_push_package_many_start(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_push_package_start(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_push_register(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_receive(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_refresh_devices(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_set_device_name(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_share_start(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_share_stop(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_sync_devices(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_tap_accept(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_tap_arm(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_tap_mint(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_transfer_progress(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_update_available(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_vault_migrate(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_vault_open(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_vault_unlock(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_warp_set(): Int
    external fun uniffi_ixvobex_core_checksum_func_tf_warp_stats(): Int
    /**
     * This is the last getter; like every other name above, its symbol must be present in the
     * loaded library.
     */
    external fun uniffi_ixvobex_core_checksum_func_tf_web_link(): Int
}
