package com.ixvobex.app

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.documentfile.provider.DocumentFile
import java.io.File

/**
 * Body of [FmScreen]'s browse launcher callback: refreshes the listing via [fmReload],
 * handing over the captured [MutableState] refs.
 */
internal class BrowseLauncherReload(
    private val busy: MutableState<Boolean>,
    private val context: Context,
    private val view: MutableState<String>,
    private val dir: MutableState<String>,
    private val showAll: MutableState<Boolean>,
    private val cat: MutableState<String>,
    private val space: File,
    private val treeDir: MutableState<DocumentFile?>,
    private val items: MutableState<List<FmItem>>,
    private val selected: MutableState<Set<String>>,
) {
    /**
     * Passes the captured MutableState refs themselves, not their values, so anything fmReload
     * writes lands in the states the screen holds. Must run inside a coroutine.
     */
    suspend operator fun invoke() {
        fmReload(busy, context, view, dir, showAll, cat, space,
            treeDir, items, selected)
    }
}
