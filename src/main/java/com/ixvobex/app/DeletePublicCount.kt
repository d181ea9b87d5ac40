package com.ixvobex.app

import android.content.Context
import android.net.Uri

/**
 * Deletes the given public (MediaStore) [uris] and returns how many were actually
 * removed; failures count as not deleted.
 */
internal class DeletePublicCount(
    private val uris: List<Uri>,
    private val context: Context,
) {
    suspend operator fun invoke(): Int {
        var deleted = 0
        for (uri in uris) {
            // A throwing call, or one that removes zero rows, counts as not deleted. Example:
            // three uris with one failing return 2.
            val ok = runCatching { context.contentResolver.delete(uri, null, null) > 0 }.getOrDefault(false)
            if (ok) deleted += 1
        }
        return deleted
    }
}
