/*
 * Reads photos through loadPhotos on the caller's thread, with no dispatcher switch.
 */
package com.ixvobex.app

import android.content.Context

internal fun reloadPhotos(context: Context): List<Photo> = loadPhotos(context)
