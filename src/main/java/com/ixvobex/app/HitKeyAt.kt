package com.ixvobex.app

import uniffi.ixvobex_core.FileHit

/**
 * Maps an index of the captured [items] list to the key of that item, for the hit list
 * in [FmScreen].
 */
internal class HitKeyAt(private val key: (FileHit) -> Any, private val items: List<FileHit>) : (Int) -> Any {
    /**
     * The index must be below items.size, or the lookup throws.
     */
    override operator fun invoke(index: Int): Any = key(items[index])
}
