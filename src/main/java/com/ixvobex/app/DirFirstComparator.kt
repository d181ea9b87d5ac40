/*
 * Sorts directories before files and treats items of the same kind as equal.
 */
package com.ixvobex.app

internal class DirFirstComparator : Comparator<FmItem> {
    /**
     * A directory negates to false, and compareValues ranks false below true.
     */
    override fun compare(a: FmItem, b: FmItem): Int = compareValues(!a.isDir, !b.isDir)
}
