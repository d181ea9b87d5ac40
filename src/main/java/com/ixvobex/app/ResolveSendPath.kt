package com.ixvobex.app

import android.content.Context
import java.io.File
import java.util.UUID

/**
 * Gives a readable file path for a photo that is about to be sent. Photos
 * without a readable path (media-store-only) are copied into their own
 * timestamped, UUID-keyed directory under the app cache, so concurrent or
 * repeated copies never overwrite each other's bytes. Returns null if the
 * copy throws.
 */
internal suspend fun Context.resolveSendPath(
    p: Photo
): String? {
    // A non-empty, readable path is returned unchanged and nothing is copied.
    if (p.path.isNotEmpty() && File(p.path).canRead()) return p.path
    return runCatching {
        val dir = File(cacheDir, "send-drafts/${System.currentTimeMillis()}-${UUID.randomUUID()}")
        dir.mkdirs()
        // Inside the per-call directory the copy keeps the photo's own name.
        val out = File(dir, p.name)
        contentResolver.openInputStream(p.uri)
            ?.use { i -> out.outputStream().use { o -> i.copyTo(o) } }
        out.absolutePath
    }.getOrNull()
}
