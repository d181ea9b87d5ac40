package com.ixvobex.app

/**
 * Look the phone number up on IxvoBex and, if a device matches, save it as a contact
 * under the given name.
 */
suspend fun MainViewModel.lookupAndAddRun(phone: String, name: String) {
    // Any exception from the lookup ends here with a toast, and no contact is added.
    val matches = runCatching { IxvoBex.lookup(listOf(phone)) }
    if (matches.isFailure) {
        toast("Lookup failed: ${matches.exceptionOrNull()?.message}")
        return
    }
    // Only the first match is used; a null or empty result counts as not found.
    val match = matches.getOrNull()?.firstOrNull()
    if (match == null) {
        toast("$phone isn't on IxvoBex yet")
        return
    }
    val added = runCatching { IxvoBex.contactAdd(name, match.deviceId) }
    if (added.isSuccess) {
        toast("$name is on IxvoBex!")
        refreshContacts()
    } else {
        toast(added.exceptionOrNull()?.message ?: "Could not save the contact")
    }
}
