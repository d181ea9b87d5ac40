package com.ixvobex.app

// Orders album entries by photo count, largest first.
class AlbumSizeDescending<T>() : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val bs = (b as Map.Entry<String, List<Photo>>).value.size
        val `as` = (a as Map.Entry<String, List<Photo>>).value.size
        // Passing b before a reverses the order, so larger albums come first.
        return compareValues(bs, `as`)
    }
}
