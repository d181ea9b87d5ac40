/*
 * Applies a decision to a contact request and refreshes people on success.
 */
package com.ixvobex.app

internal suspend fun MainViewModel.decideContactFlow(id: Long, decision: String) {
    runCatching { IxvoBex.contactDecide(id, decision) }
        .onSuccess {
            // Any decision other than accept or block is reported as declined.
            toast(
                if (decision == "accept") "Contact accepted"
                else if (decision == "block") "Request blocked"
                else "Request declined"
            )
            refreshPeople()
        }
        .onFailure { toast(it.message ?: "Could not update request") }
}
