package com.ixvobex.app

internal class ThenByComparator(private val thenBy: Comparator<FmItem>) : Comparator<FmItem> {
    /**
     * Ties from thenBy fall back to case-insensitive name order, so "b" comes before "C".
     */
    override fun compare(a: FmItem, b: FmItem): Int = thenBy.compare(a, b).let { if (it == 0) compareValues(a.name.lowercase(), b.name.lowercase()) else it }
}
