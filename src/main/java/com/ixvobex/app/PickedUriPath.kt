package com.ixvobex.app

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Copies a picked [uri] into the app cache off the main thread and returns the
 * path of the copy (null when it can't be read).
 */
internal suspend fun pickedUriPath(context: Context, uri: Uri): String? =
    withContext(Dispatchers.IO) { copyUriToCacheBlocking(context, uri) }
