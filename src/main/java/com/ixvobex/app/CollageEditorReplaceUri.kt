/*
 * Sends a single URI to addUris with the same editor state as the picker path, but with the
 * trailing flag set to true.
 */
package com.ixvobex.app

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.Color

internal suspend fun collageEditorReplaceUri(uri: Uri, layers: SnapshotStateList<CollageLayer>, vm: MainViewModel, busy: MutableState<Boolean>, context: Context, undo: SnapshotStateList<LayerSnapshot>, redo: SnapshotStateList<LayerSnapshot>, selected: MutableIntState, background: MutableState<Color?>, canvasWidth: Int, canvasHeight: Int, slots: List<Slot>) {
    // listOf wraps the one URI because addUris takes a list, and the final true is the only
    // argument that differs from collageEditorPickerUris.
    addUris(layers, vm, busy, context, undo, redo, selected, background, canvasWidth, canvasHeight, slots, listOf(uri), true)
}
