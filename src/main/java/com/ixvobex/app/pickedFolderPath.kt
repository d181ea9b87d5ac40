/*
 * Blocking delegate to copyTreeToDraftBlocking for a picked folder URI; may return null.
 */
package com.ixvobex.app

import android.content.Context
import android.net.Uri

internal fun pickedFolderPath(context: Context, uri: Uri): String? =
    copyTreeToDraftBlocking(context, uri)
