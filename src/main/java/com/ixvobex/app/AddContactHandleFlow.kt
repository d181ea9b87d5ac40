package com.ixvobex.app

// A positive result means the contact is now mutual; otherwise only a
// request was sent.
internal suspend fun MainViewModel.addContactHandleFlow(handle: String) {
    // The handle is trimmed only in the toast text; the call receives it unchanged.
    runCatching { IxvoBex.contactAddHandle(handle) }
        .onSuccess { result ->
            toast(
                if (result > 0u) "You are now connected with ${handle.trim()}"
                else "Contact request sent to ${handle.trim()}",
            )
            refreshPeople()
        }
        .onFailure { toast(it.message ?: "Could not find that handle") }
}
