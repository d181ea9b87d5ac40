package com.ixvobex.app

import android.content.Context
import android.net.Uri

import java.io.File

import uniffi.ixvobex_core.tfFmCategory

/** Up to 500 image entries from the core for the app's files dir, as [Photo]s; empty on any failure. */
fun loadImagePhotos(context: Context): List<Photo> =
    try {
        tfFmCategory(
            context.filesDir.absolutePath, "image", 500u,
        ).map {
            val f = File(it.path)
            // The id is the path's hashCode widened to Long, so two different paths can share an
            // id.
            Photo(
                Uri.fromFile(f), it.path.hashCode().toLong(), it.name, it.path,
                it.size.toLong(), it.modifiedAt, false, "IxvoBex",
            )
        }
    } catch (_: Throwable) {
        // Any Throwable, including errors from the core, yields an empty list, indistinguishable
        // from having no images.
        emptyList()
    }
