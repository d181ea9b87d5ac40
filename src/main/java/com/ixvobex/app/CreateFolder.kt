package com.ixvobex.app

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.documentfile.provider.DocumentFile
import java.io.File
import java.io.IOException
import uniffi.ixvobex_core.tfFmMkdir

/**
 * Create a folder in the current view — via the SAF tree API for a picked tree, or `tfFmMkdir`
 * for a path-backed view — then reload.
 */
internal suspend fun createFolder(
    name: String,
    view: MutableState<String>,
    treeDir: MutableState<DocumentFile?>,
    dir: MutableState<String>,
    vm: MainViewModel,
    busy: MutableState<Boolean>,
    context: Context,
    showAll: MutableState<Boolean>,
    cat: MutableState<String>,
    space: File,
    items: MutableState<List<FmItem>>,
    selected: MutableState<Set<String>>
) {
    runCatching {
        if (view.value == "tree") {
            // A null treeDir and a null result from createDirectory both count as failure, so
            // either one raises the IOException below.
            val ok = treeDir.value?.createDirectory(name) != null
            if (!ok) throw IOException("Could not create folder")
        } else {
            tfFmMkdir(dir.value, name)
        }
    }.onFailure { vm.toast(it.message ?: "could not create folder") }
    // Reload runs even when creation failed; by then any error has already been shown as a toast.
    fmReload(busy, context, view, dir, showAll, cat, space, treeDir, items, selected)
}
