/*
 * Callback that asks the view model to restore one transfer by its entry id.
 */
package com.ixvobex.app

import uniffi.ixvobex_core.HistoryEntry

internal class RestoreTransferAction(
    private val vm: MainViewModel,
    private val entry: HistoryEntry,
) : () -> Unit {
    override fun invoke() {
        vm.restoreTransfer(entry.id)
    }
}
