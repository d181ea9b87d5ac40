/*
 * Draws one transfer-history row as a clickable card with a direction icon, the file name, size
 * and status, and a single action button. Each click handler is an action object wrapped in
 * remember and keyed on its inputs, so it survives recompositions. The shared archive flag chooses
 * between the archive and unarchive buttons.
 */
package com.ixvobex.app

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import uniffi.ixvobex_core.HistoryEntry

class TransferItemContent(
    private val items: List<HistoryEntry>,
    private val context: Context,
    private val vm: MainViewModel,
    private val archivedState: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
    // The index comes from the lazy list and must fall inside items, or this lookup throws.
    val h = items[index]
    // Tapping the card opens the entry. The handler is rebuilt only when the context, the entry or
    // the view model changes.
    Card(
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
        colors = CardDefaults.cardColors(containerColor = navy2),
        onClick = remember(context, h, vm) { OpenHistoryEntryAction(context, h, vm) },
    ) {
        Row(modifier = Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            // Any direction other than exactly "send" gets the incoming icon.
            Text(if (h.direction == "send") "\uD83D\uDCE4" else "\uD83D\uDCE5", fontSize = 18.sp)
            Spacer(Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(h.fileName, color = textC, maxLines = 1, overflow = TextOverflow.Ellipsis)
                // Only the status "done" is shown in green. Every other status uses the muted
                // color.
                Text(
                    fmtSize(h.size) + " • " + h.status,
                    color = if (h.status == "done") green else muted,
                    fontSize = 11.sp,
                )
            }
            when {
                // The branches are checked in order, so an active outgoing transfer shows Cancel
                // even in the archive view and offers no archive or restore button.
                h.status == "active" && h.direction == "send" -> {
                    TextButton(onClick = remember(vm, h) { CancelTransferAction(vm, h) }) { Text("Cancel") }
                }
                // For every other row, the archive flag picks Unarchive in the archive view and
                // Archive in the normal list.
                archivedState.value -> {
                    TextButton(onClick = remember(vm, h) { RestoreTransferAction(vm, h) }) { Text("Unarchive") }
                }
                else -> {
                    TextButton(onClick = remember(vm, h) { ArchiveTransferAction(vm, h) }) { Text("Archive") }
                }
            }
        }
    }
    }
}
