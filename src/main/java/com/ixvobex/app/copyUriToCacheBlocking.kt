/*
 * Copies picked content into a fresh cache folder, so later steps work on a plain file path.
 */
package com.ixvobex.app

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File

/**
 * Copies a picked [uri] into a draft folder of its own under the cache (send-drafts, pruned after a day and released
 * after a send), under the name the provider gives; returns the copy's path, or null when it can't be read. Blocks:
 * callers run it on Dispatchers.IO.
 */
fun copyUriToCacheBlocking(context: Context, uri: Uri): String? = runCatching {
    // The name falls back from the provider's display name to the uri's last segment, then to
    // "file".
    val name = context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
        ?.use { if (it.moveToFirst()) it.getString(0) else null } ?: uri.lastPathSegment ?: "file"
    // File(name).name keeps only the last path part, so "a/b.txt" lands as b.txt inside the draft
    // folder.
    val out = File(newSendDraft(context), File(name).name)
    // A null stream throws through !!, and any exception makes the whole call return null.
    context.contentResolver.openInputStream(uri)!!.use { i -> out.outputStream().use { i.copyTo(it) } }
    out.absolutePath
}.getOrNull()
