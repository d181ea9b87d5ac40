/*
 * Indexes a folder, reports the file count, then reruns search with an empty query.
 */
package com.ixvobex.app

internal suspend fun MainViewModel.indexFolderFlow(path: String) {
    runCatching { IxvoBex.indexFolder(path) }
        .onSuccess { n -> toast("Indexed $n files"); search("") }
        .onFailure { toast(it.message ?: "Indexing failed") }
}
