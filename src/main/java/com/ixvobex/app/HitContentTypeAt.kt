package com.ixvobex.app

import uniffi.ixvobex_core.FileHit

/**
 * Maps an index of the captured [items] list to the content type of that item, for the
 * hit list in [FmScreen].
 */
internal class HitContentTypeAt(private val contentType: (FileHit) -> Any?, private val items: List<FileHit>) : (Int) -> Any? {
    /**
     * The content type comes from the item at index in the captured list.
     */
    override operator fun invoke(index: Int): Any? = contentType(items[index])
}
