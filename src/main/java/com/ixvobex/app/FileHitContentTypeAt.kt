/*
 * Wraps a per-hit contentType function as an index lookup over a fixed FileHit list.
 */
package com.ixvobex.app

import uniffi.ixvobex_core.FileHit

/** Same as [HitContentTypeAt]. */
internal class FileHitContentTypeAt(private val contentType: (FileHit) -> Any?, private val items: List<FileHit>) : (Int) -> Any? {
    /**
     * An index outside items throws, as List indexing does.
     */
    override operator fun invoke(index: Int): Any? = contentType(items[index])
}
