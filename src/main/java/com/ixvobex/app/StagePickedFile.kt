package com.ixvobex.app

import android.content.Context
import android.net.Uri
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Copy a picked SAF [uri] to the app cache and stage it in [vm] for transfer. */
internal suspend fun stagePickedFile(vm: MainViewModel, context: Context, uri: Uri) {
    // The copy runs on Dispatchers.IO so reading the picked stream stays off the main thread.
    val path = withContext(Dispatchers.IO) { copyUriToCacheBlocking(context, uri) }
    // A null path means the copy failed, so nothing is staged.
    if (path == null) { vm.toast("Could not read that file"); return }
    vm.stageAdvancedFile(path, File(path).name)
}
