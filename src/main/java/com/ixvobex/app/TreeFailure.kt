/*
 * Copies picked items into a user-chosen document tree and, for a move, deletes the sources
 * afterwards, folding any exception into one result.
 */
package com.ixvobex.app

import android.content.Context
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import java.io.IOException
import uniffi.ixvobex_core.tfFmDelete

// Returns the error of the copy/move into the chosen tree, or null on success.
internal fun treeOperationFailure(context: Context, treeUri: Uri, picked: List<FmItem>, operation: String): Throwable? =
    runCatching {
        val tree = DocumentFile.fromTreeUri(context, treeUri) ?: throw IOException("Android could not open that folder")
        picked.forEach { copyFileToTree(context, it, tree) }
        // Deletes run only after all copies succeed, because a throwing copy ends the block first.
        if (operation == "move") {
            picked.filter { it.path.isNotEmpty() }.forEach { tfFmDelete(it.path) }
            picked.filter { it.document != null }.forEach { it.document?.delete() }
        }
    }.exceptionOrNull()
