/*
 * Copies picked files, or a picked folder tree, into new draft folders under the cache and returns
 * their paths. Each copy calls newSendDraft for its own folder, so two picks with the same name do
 * not collide.
 */
package com.ixvobex.app

import android.content.Context
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import java.io.File
import java.util.UUID

/** Copies each picked uri into its own folder under cacheDir/send-drafts; one that can't be read is left out. */
internal fun copyUrisToDraftBlocking(context: Context, uris: List<Uri>): List<String> =
    uris.mapNotNull { copyUriToCacheBlocking(context, it) }

/** Copies a picked folder (a document tree) into a new draft folder; null when it can't be read. */
internal fun copyTreeToDraftBlocking(context: Context, uri: Uri): String? = runCatching {
    // Recurses depth-first, creating each directory before writing into it.
    fun copy(doc: DocumentFile, to: File) {
        to.mkdirs()
        for (f in doc.listFiles()) {
            // A child without a name is skipped rather than copied.
            val dest = File(to, f.name ?: continue)
            if (f.isDirectory) copy(f, dest)
            else context.contentResolver.openInputStream(f.uri)!!.use { i -> dest.outputStream().use { i.copyTo(it) } }
        }
    }
    // fromTreeUri may give null; !! turns that into an exception, which runCatching maps to a null
    // result.
    val tree = DocumentFile.fromTreeUri(context, uri)!!
    // The result is the copied folder inside the draft, named after the tree or "folder". A
    // failure partway leaves the files already copied in place and returns null.
    File(newSendDraft(context), tree.name ?: "folder").also { copy(tree, it) }.path
}.getOrNull()

/** A new draft folder of its own under cacheDir/send-drafts. */
internal fun newSendDraft(context: Context) =
    File(context.cacheDir, "send-drafts/${System.currentTimeMillis()}-${UUID.randomUUID()}").apply { mkdirs() }
