package com.ixvobex.app

import android.content.Context
import android.net.Uri

/** Resolve a picked content URI to a real path off the main thread, then hand it to the ViewModel. */
suspend fun pushPickedFile(vm: MainViewModel, to: String, context: Context, uri: Uri) {
    // A URI that resolves to no path pushes nothing and raises no error.
    val path = pickedUriPath(context, uri) ?: return
    vm.pushTo(to, path)
}
