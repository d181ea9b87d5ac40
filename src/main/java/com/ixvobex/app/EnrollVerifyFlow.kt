/*
 * Verifies an enrollment code; on success stores the phone in state, and any failure toasts Wrong
 * code.
 */
package com.ixvobex.app

internal suspend fun MainViewModel.enrollVerifyFlow(phone: String, code: String) {
    runCatching { IxvoBex.enrollVerify(phone, code) }
        .onSuccess {
            _state.value = _state.value.copy(enrolledPhone = phone)
            toast("Enrolled!")
        }
        .onFailure { toast("Wrong code") }
}
