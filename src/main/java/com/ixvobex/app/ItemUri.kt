/*
 * Gives a shareable uri for an item: its own uri when present, otherwise a FileProvider uri for
 * its path, falling back to a plain file uri.
 */
package com.ixvobex.app

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

/**
 * A uri other apps can read for [item]: its own (tree or media), or the app's FileProvider for a path (also
 * the picker's authority); a path outside the provider's roots (an index hit) falls back to a file uri.
 */
fun itemUri(context: Context, item: FmItem): Uri = item.uri ?: runCatching {
    FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", File(item.path))
}.getOrElse { Uri.fromFile(File(item.path)) }
