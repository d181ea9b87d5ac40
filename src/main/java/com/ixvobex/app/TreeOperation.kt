/*
 * Copies or moves the picked file-manager items into a chosen document tree on the IO dispatcher,
 * then toasts the outcome and refreshes the listing. When a move includes items that have a uri
 * but no document, the copy is followed by a delete request for those originals instead of a
 * reload.
 */
package com.ixvobex.app

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.compose.runtime.MutableState
import androidx.documentfile.provider.DocumentFile
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun runTreeOperation(
    model: MainViewModel,
    operation: String,
    picked: List<FmItem>,
    busy: MutableState<Boolean>,
    context: Context,
    treeUri: Uri,
    deleteLauncher: ManagedActivityResultLauncher<IntentSenderRequest, ActivityResult>,
    scope: CoroutineScope,
    pendingPublicDelete: MutableState<List<FmItem>>,
    selected: MutableState<Set<String>>,
    view: MutableState<String>,
    dir: MutableState<String>,
    showAll: MutableState<Boolean>,
    cat: MutableState<String>,
    space: File,
    treeDir: MutableState<DocumentFile?>,
    items: MutableState<List<FmItem>>,
) {
    busy.value = true
    // A non-null result marks failure. Its message is shown and nothing is cleared or reloaded.
    val failure = withContext(Dispatchers.IO) {
        treeOperationFailure(context, treeUri, picked, operation)
    }
    busy.value = false
    if (failure != null) {
        model.toast("Could not $operation selection: ${failure.message}")
        return
    }
    // Public media originals can only be removed after the user approves the delete request
    if (operation == "move" && picked.any { it.document == null && it.uri != null }) {
        model.toast("Copied to the new folder — approve removal of the originals")
        // Only these entries go to deletePublic, which also receives the selection and listing
        // state, so this branch returns without clearing or reloading here.
        val removable = picked.filter { it.document == null && it.uri != null }
        deletePublic(context, deleteLauncher, scope, pendingPublicDelete, model, selected, busy, view, dir, showAll, cat, space, treeDir, items, removable)
        return
    }
    model.toast("${if (operation == "move") "Moved" else "Copied"} ${picked.size} file(s)")
    // The selection is cleared before reloading, so the new listing starts with no stale keys.
    selected.value = emptySet()
    fmReload(busy, context, view, dir, showAll, cat, space, treeDir, items, selected)
}
