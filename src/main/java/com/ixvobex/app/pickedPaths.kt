/*
 * Blocking delegate to copyUrisToDraftBlocking; addPickedFiles runs it on Dispatchers.IO.
 */
package com.ixvobex.app

import android.content.Context
import android.net.Uri

internal fun pickedPaths(context: Context, uris: List<Uri>): List<String> =
    copyUrisToDraftBlocking(context, uris)
