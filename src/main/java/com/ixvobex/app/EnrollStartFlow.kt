/*
 * Starts phone enrollment; onSent runs only after the code request succeeds, never on failure.
 */
package com.ixvobex.app

internal suspend fun MainViewModel.enrollStartFlow(phone: String, onSent: () -> Unit) {
    runCatching { IxvoBex.enrollStart(phone) }
        .onSuccess {
            toast("Code sent to $phone")
            onSent()
        }
        .onFailure { toast("Enroll failed: ${it.message}") }
}
