package com.ixvobex.app

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.documentfile.provider.DocumentFile
import java.io.File

/**
 * Body of [FmScreen]'s delete launcher callback: refreshes the listing via [fmReload],
 * handing over the captured [MutableState] refs.
 */
internal class DeleteLauncherReload(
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
     * Hands fmReload the same MutableState instances the callback captured, so the refreshed listing
     * and selection reach the screen. Being suspend, it needs a coroutine.
     */
    suspend operator fun invoke() {
        fmReload(busy, context, view, dir, showAll, cat, space,
            treeDir, items, selected)
    }
}
