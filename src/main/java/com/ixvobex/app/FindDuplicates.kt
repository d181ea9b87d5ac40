package com.ixvobex.app

import androidx.compose.runtime.MutableState
import uniffi.ixvobex_core.tfBlake3File

// On-device duplicate detection. Pass 1 groups by exact byte size (no IO). Pass 2
// BLAKE3-hashes only the remaining candidates, capped by a byte budget. Sizes are visited
// in ascending order and hashing stops once the budget can't cover the next file.
internal fun findDuplicates(photos: MutableState<List<Photo>>): List<List<Photo>> {
    // Zero-size or pathless photos are skipped, and a size held by one photo cannot have
    // duplicates.
    val byExactSize = photos.value
        .filter { it.size > 0 && it.path.isNotEmpty() }
        .groupBy { it.size }
        .filter { it.value.size > 1 }

    val groups = mutableListOf<List<Photo>>()
    var budget = 512L shl 20 // hash at most ~512 MB total per scan; then stop (never bigger files first)
    for ((size, items) in byExactSize.toSortedMap()) {
        if (budget <= 0) break
        val byHash = linkedMapOf<String, MutableList<Photo>>()
        for (p in items) {
            // Sizes ascend, so once one file exceeds the budget every later size breaks here
            // immediately.
            if (budget < size) break
            // A file that fails to hash is skipped without spending budget.
            val hash = runCatching { tfBlake3File(p.path) }.getOrNull() ?: continue
            budget -= size
            byHash.getOrPut(hash) { mutableListOf() }.add(p)
        }
        groups += byHash.values.filter { it.size > 1 }
    }
    // Wasted bytes = size × extra copies: three 2 MB copies rank as 4 MB.
    return groups.sortedByDescending { g -> g[0].size * (g.size - 1) } // most wasted first
}
