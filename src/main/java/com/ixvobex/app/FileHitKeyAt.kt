package com.ixvobex.app

import uniffi.ixvobex_core.FileHit

/** Same as [HitKeyAt], with a key that may be null. */
internal class FileHitKeyAt(private val key: (FileHit) -> Any?, private val items: List<FileHit>) : (Int) -> Any? {
    /**
     * The index must be inside the captured items list, or the lookup throws.
     */
    override operator fun invoke(index: Int): Any? = key(items[index])
}
