/*
 * Saves a contact by device ID, toasting the outcome and refreshing contacts on success.
 */
package com.ixvobex.app

internal suspend fun MainViewModel.addContactFlow(name: String, deviceId: String) {
    runCatching { IxvoBex.contactAdd(name, deviceId) }
        .onSuccess { toast("Contact saved"); refreshContacts() }
        .onFailure { toast(it.message ?: "Invalid device ID") }
}
