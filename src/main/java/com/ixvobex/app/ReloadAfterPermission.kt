package com.ixvobex.app

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.documentfile.provider.DocumentFile
import java.io.File

/**
 * Forwards every argument, unchanged and in the same order, to fmScreenReload. It must be called
 * from a coroutine.
 */
internal suspend fun reloadAfterPermission(busy: MutableState<Boolean>, context: Context, view: MutableState<String>, dir: MutableState<String>, showAll: MutableState<Boolean>, cat: MutableState<String>, space: File, treeDir: MutableState<DocumentFile?>, items: MutableState<List<FmItem>>, selected: MutableState<Set<String>>) = fmScreenReload(busy, context, view, dir, showAll, cat, space, treeDir, items, selected)
