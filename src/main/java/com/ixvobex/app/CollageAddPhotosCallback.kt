package com.ixvobex.app

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.CoroutineScope

internal class CollageAddPhotosCallback(private val scope: CoroutineScope, private val layers: SnapshotStateList<CollageLayer>, private val viewModel: MainViewModel, private val busy: MutableState<Boolean>, private val context: Context, private val undo: SnapshotStateList<LayerSnapshot>, private val redo: SnapshotStateList<LayerSnapshot>, private val selected: MutableIntState, private val background: MutableState<Color?>, private val canvasWidth: Int, private val canvasHeight: Int, private val slots: List<Slot>) : Function1<List<Uri>, Unit> {
    /**
     * Receives the picked Uri list, which may be empty, and appends it after the captured state.
     * The list is passed to [addCollagePhotos] unchanged and unfiltered.
     */
    override fun invoke(uris: List<Uri>) {
        addCollagePhotos(scope, layers, viewModel, busy, context, undo, redo, selected, background, canvasWidth, canvasHeight, slots, uris)
    }
}
