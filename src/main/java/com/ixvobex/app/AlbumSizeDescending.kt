package com.ixvobex.app

// Orders album entries by photo count, largest first.
class AlbumSizeDescending : Comparator<Map.Entry<String, List<Photo>>> {
    override fun compare(a: Map.Entry<String, List<Photo>>, b: Map.Entry<String, List<Photo>>): Int {
        val bSize = b.value.size
        val aSize = a.value.size
        // Passing b before a reverses the order, so larger albums come first.
        return compareValues(bSize, aSize)
    }
}
