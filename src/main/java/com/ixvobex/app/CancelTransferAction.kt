/*
 * Callback that asks the view model to cancel one transfer by its entry id.
 */
package com.ixvobex.app

import uniffi.ixvobex_core.HistoryEntry

internal class CancelTransferAction(
    private val vm: MainViewModel,
    private val entry: HistoryEntry,
) : () -> Unit {
    override fun invoke() {
        vm.cancelTransfer(entry.id)
    }
}
