/*
 * Draws one search hit per lazy-list index as a full-width card, converting the FileHit into an
 * FmItem so the shared open and preview action can handle it. The card body comes from
 * HitCardBody, and clicks run OpenItemAction with the screen's previewItem state, context and view
 * model.
 */
package com.ixvobex.app

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import uniffi.ixvobex_core.FileHit

/**
 * Item content of the hit list in [FmScreen]: each [FileHit] is shown as a clickable
 * card; a click is handled by [OpenItemAction] with the hit wrapped as an [FmItem].
 */
internal class HitCardItem(
    private val items: List<FileHit>,
    private val context: Context,
    private val vm: MainViewModel,
    private val previewItem: MutableState<FmItem?>,
) {

    /**
     * index must be below items.size, or the lookup throws; a fresh FmItem is built on every
     * recomposition.
     */
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
            val hit = items[index]
            // Hits are always treated as files: isDir is false and uri is null, and kind is
            // derived from the name alone.
            val fm = FmItem(
                name = hit.name, path = hit.path, uri = null, isDir = false,
                sizeBytes = hit.size, kind = kindOfName(hit.name),
            )
            // The card and click handler are rebuilt from the hit at index, so the fm passed to
            // OpenItemAction always matches the shown item.
            Card(
                modifier = Modifier.fillMaxWidth().padding(vertical = 3.dp).clickable { OpenItemAction(fm, previewItem, context, vm)() },
                colors = CardDefaults.cardColors(containerColor = navy2),
            ) { HitCardBody(hit)() }
        }
}
