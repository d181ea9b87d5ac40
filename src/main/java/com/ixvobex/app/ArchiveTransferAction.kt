/*
 * Callback that asks the view model to archive one history entry by id.
 */
package com.ixvobex.app

import uniffi.ixvobex_core.HistoryEntry

internal class ArchiveTransferAction(
    private val vm: MainViewModel,
    private val entry: HistoryEntry,
) : () -> Unit {
    override fun invoke() {
        vm.archiveTransfer(entry.id)
    }
}
