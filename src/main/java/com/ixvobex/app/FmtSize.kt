/*
 * Formats byte counts using 1024 steps with one decimal from KB up, and the ULong overload
 * converts to Long first.
 */
package com.ixvobex.app

/** A byte count for people: 512 B, 1.5 KB, 20.0 MB, 1.2 GB. */
fun fmtSize(b: Long): String = when {
    b < 1024 -> "$b B"
    b < 1L shl 20 -> "%.1f KB".format(b / 1024.0)
    b < 1L shl 30 -> "%.1f MB".format(b / 1048576.0)
    else -> "%.1f GB".format(b / 1073741824.0)
}

fun fmtSize(b: ULong): String = fmtSize(b.toLong())
