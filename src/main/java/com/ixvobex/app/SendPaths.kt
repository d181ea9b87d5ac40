/*
 * Turns picked items into local file paths for sending. An item keeps its own path when it has
 * one; otherwise its content is copied into a new cache folder.
 */
package com.ixvobex.app

import android.content.Context
import java.io.File
import java.util.UUID

// Items without a local path are copied from their content URI into the cache first.
internal fun collectSendPaths(picked: List<FmItem>, context: Context): List<String> =
    picked.mapNotNull { item ->
        if (item.path.isNotEmpty()) {
            item.path
        } else {
            // An item with neither a path nor a URI yields null and is dropped by mapNotNull. So
            // is an item whose copy throws.
            item.uri?.let { uri ->
                runCatching {
                    // The time and a random UUID give each copy its own folder, so two items with
                    // the same name do not overwrite each other.
                    val dir = File(context.cacheDir, "send-drafts/${System.currentTimeMillis()}-${UUID.randomUUID()}").also(File::mkdirs)
                    val out = File(dir, item.name)
                    context.contentResolver.openInputStream(uri)?.use { input ->
                        out.outputStream().use { output -> input.copyTo(output) }
                    }
                    out.absolutePath
                }.getOrNull()
            }
        }
    }
