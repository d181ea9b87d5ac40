/*
 * Callback that opens one history entry by passing the context, the entry and the view model to
 * openHistoryEntry when invoked.
 */
package com.ixvobex.app

import android.content.Context
import uniffi.ixvobex_core.HistoryEntry

internal class OpenHistoryEntryAction(
    private val context: Context,
    private val entry: HistoryEntry,
    private val vm: MainViewModel,
) : () -> Unit {
    override fun invoke() {
        openHistoryEntry(context, entry, vm)
    }
}
