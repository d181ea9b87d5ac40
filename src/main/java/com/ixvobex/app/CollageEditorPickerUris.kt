/*
 * Passes a batch of picked image URIs to addUris along with the editor's layers, undo and redo
 * stacks, selection, background, canvas size and slots.
 */
package com.ixvobex.app

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.Color

internal suspend fun collageEditorPickerUris(uris: List<Uri>, layers: SnapshotStateList<CollageLayer>, vm: MainViewModel, busy: MutableState<Boolean>, context: Context, undo: SnapshotStateList<LayerSnapshot>, redo: SnapshotStateList<LayerSnapshot>, selected: MutableIntState, background: MutableState<Color?>, canvasWidth: Int, canvasHeight: Int, slots: List<Slot>) {
    // The trailing flag of addUris is left at its default here, whereas collageEditorReplaceUri
    // passes true.
    addUris(layers, vm, busy, context, undo, redo, selected, background, canvasWidth, canvasHeight, slots, uris)
}
