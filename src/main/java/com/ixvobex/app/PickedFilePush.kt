package com.ixvobex.app

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Resolve a picked content URI to a real path off the main thread, then hand it to the ViewModel. */
suspend fun pushPickedFile(vm: MainViewModel, to: String, context: Context, uri: Uri) {
    // A URI that resolves to no path pushes nothing and raises no error.
    val path = withContext(Dispatchers.IO) { resolvePath(context, uri) } ?: return
    vm.pushTo(to, path)
}
