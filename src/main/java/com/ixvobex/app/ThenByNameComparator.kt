/*
 * Wraps a comparator so that items it ranks equal are ordered by lowercased name; a nonzero
 * primary result is returned unchanged.
 */
package com.ixvobex.app

internal class ThenByNameComparator(private val primary: Comparator<FmItem>) : Comparator<FmItem> {
    /**
     * Ties from primary fall back to case-insensitive name order, so "b" comes before "C".
     */
    override fun compare(a: FmItem, b: FmItem): Int = primary.compare(a, b).let { if (it == 0) compareValues(a.name.lowercase(), b.name.lowercase()) else it }
}
