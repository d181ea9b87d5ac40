package com.ixvobex.app

/**
 * Set a private nickname for a contact. A null or blank nickname is sent as null, which
 * clears it so their published name is used again.
 */
suspend fun MainViewModel.setContactNicknameRemote(id: Long, nickname: String?) {
    // Trimmed, so "  " and "" both become null and clear the nickname.
    val cleaned = nickname?.trim()?.takeIf { it.isNotEmpty() }
    val result = runCatching { IxvoBex.contactSetNickname(id, cleaned) }
    if (result.isSuccess) {
        toast(if (nickname.isNullOrBlank()) "Using their published name again" else "Private name saved")
        // Reload the contacts and this account's device list so the new name shows everywhere;
        // if the device list can't be fetched, the current one is kept.
        refreshContacts()
        // The contacts refresh in their own job; this device list fetch is separate, so its
        // failure does not undo the nickname save.
        val devices = runCatching { IxvoBex.myDevices() }
        _state.value = _state.value.copy(myDevices = devices.getOrElse { _state.value.myDevices })
    } else {
        toast(result.exceptionOrNull()?.message ?: "Could not rename")
    }
}
