package com.ixvobex.app

import android.content.Context
import java.io.File

fun pruneAbandonedSendDrafts(context: Context) {
    // 24 hours is 86,400,000 ms; entries last modified earlier are deleted.
    val cutoff = System.currentTimeMillis() - 24 * 60 * 60 * 1000L
    // A missing folder gives a null list, so nothing is deleted.
    File(context.cacheDir, "send-drafts").listFiles()
        ?.filter { it.lastModified() < cutoff }
        ?.forEach { runCatching { it.deleteRecursively() } }
}

// Deletes the top-level draft entries under send-drafts that contain any of the given paths.
fun releaseSendDrafts(context: Context, paths: List<String>) {
    val root = runCatching { File(context.cacheDir, "send-drafts").canonicalFile }.getOrNull() ?: return
    paths.mapNotNull { path ->
        runCatching {
            val file = File(path).canonicalFile
            val relative = file.relativeTo(root).path
            // The first segment names the draft; paths outside root start with '..' and are
            // skipped.
            relative.split(File.separatorChar).firstOrNull()
                ?.takeIf { it.isNotBlank() && it != ".." }
                ?.let { File(root, it).canonicalFile }
        }.getOrNull()
    }.distinct().filter { it.parentFile == root }
        .forEach { runCatching { it.deleteRecursively() } }
}
