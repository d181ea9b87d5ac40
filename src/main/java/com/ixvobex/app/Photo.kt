package com.ixvobex.app

import android.net.Uri

/**
 * Photos tab: one entry per MediaStore item.
 */
data class Photo(
    val uri: Uri,
    val id: Long,
    val name: String,
    val path: String,
    val size: Long,
    val takenAt: Long,
    val isVideo: Boolean,
    val bucket: String,
)
