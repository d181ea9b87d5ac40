package com.ixvobex.app

import uniffi.ixvobex_core.tfFmDelete

/**
 * Deletes the selected files: private ones through `tfFmDelete(path)`, then tree ones
 * through `document.delete()`. Each deletion is guarded by `runCatching`, so one failure
 * does not stop the rest.
 */
internal class DeleteSelectedTask(
    private val privateFiles: List<FmItem>,
    private val treeFiles: List<FmItem>,
) {
    suspend operator fun invoke() {
        // Results are discarded, so failures are silent. A tree item whose document is null is
        // skipped.
        for (f in privateFiles) runCatching { tfFmDelete(f.path) }
        for (f in treeFiles) runCatching { f.document?.delete() }
    }
}
