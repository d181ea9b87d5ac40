package com.ixvobex.app

import android.net.Uri

/**
 * One picked item. [path] is the full file path when one is known, else
 * null.
 */
internal data class PickItem(
    val name: String,
    val uri: Uri,
    val size: Long,
    val kind: String,
    val path: String? = null,
)
