/*
 * Copies picked URIs on Dispatchers.IO, then merges the resulting paths into the list without
 * duplicates.
 */
package com.ixvobex.app

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun addPickedFiles(
    uris: List<Uri>,
    vm: MainViewModel,
    context: Context,
    filePaths: MutableState<List<String>>,
) {
    val paths = withContext(Dispatchers.IO) { pickedPaths(context, uris) }
    if (paths.isNotEmpty()) {
        filePaths.value = (filePaths.value + paths).distinct()
    }
    // Any count mismatch triggers the toast, for example three URIs yielding two paths.
    if (paths.size != uris.size) vm.toast("Some selected files could not be read")
}
