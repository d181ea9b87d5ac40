/*
 * Renames one item through the document API when it has a document, or by filesystem path
 * otherwise, reports any failure as a toast, then reloads the current view.
 */
package com.ixvobex.app

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.documentfile.provider.DocumentFile
import java.io.File
import java.io.IOException
import uniffi.ixvobex_core.tfFmRename

/**
 * Rename an item: a tree entry via `DocumentFile.renameTo`, a filesystem path via `tfFmRename`,
 * then reload the view.
 */
internal suspend fun renameItem(
    item: FmItem,
    name: String,
    vm: MainViewModel,
    busy: MutableState<Boolean>,
    context: Context,
    view: MutableState<String>,
    dir: MutableState<String>,
    showAll: MutableState<Boolean>,
    cat: MutableState<String>,
    space: File,
    treeDir: MutableState<DocumentFile?>,
    items: MutableState<List<FmItem>>,
    selected: MutableState<Set<String>>
) {
    runCatching {
        // The let block yields Unit for a document item, so the elvis falls through to tfFmRename
        // only when item.document is null.
        item.document?.let { doc ->
            if (!doc.renameTo(name)) throw IOException("rename failed")
        } ?: tfFmRename(item.path, name)
    }.onFailure { vm.toast(it.message ?: "rename failed") }
    // The reload runs even after a failed rename, so the list shows what is actually on disk.
    fmReload(busy, context, view, dir, showAll, cat, space, treeDir, items, selected)
}
