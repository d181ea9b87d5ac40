package com.ixvobex.app

import android.net.Uri
import androidx.documentfile.provider.DocumentFile

/**
 * One entry of the file manager: an app-space path, a picked-tree [document], or phone media ([uri], path "").
 * [key] names it in the selection.
 */
data class FmItem(
    val name: String, val path: String, val uri: Uri?, val isDir: Boolean, val sizeBytes: ULong, val kind: String,
    val document: DocumentFile? = null,
) {
    val size: Long get() = sizeBytes.toLong()
    val key: String get() = uri?.toString() ?: path
}
