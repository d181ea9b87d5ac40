package com.ixvobex.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.ixvobex_core.tfEnrollVerify

/**
 * Off-Main wrapper for [tfEnrollVerify]. Verifies the enrollment started
 * by [enrollStartIo] with the given code.
 */
internal suspend fun enrollVerifyIo(phone: String, code: String) {
    // If the caller is cancelled meanwhile, a completed verify still throws CancellationException.
    withContext(Dispatchers.IO) { tfEnrollVerify(phone, code) }
}
