package com.ixvobex.app

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.CoroutineScope

/**
 * Wraps the editor state as a no-argument callback. Each call passes every captured value, in
 * constructor order, to [saveCollage], so both lists must stay aligned.
 */
internal class CollageSaveAction(private val layers: SnapshotStateList<CollageLayer>, private val viewModel: MainViewModel, private val scope: CoroutineScope, private val busy: MutableState<Boolean>, private val onEdit: Function1<String, Unit>, private val onSaved: Function2<String, Boolean, Unit>, private val canvasWidth: Int, private val canvasHeight: Int, private val context: Context, private val background: MutableState<Color?>) : Function0<Unit> {
    override fun invoke() {
        saveCollage(layers, viewModel, scope, busy, onEdit, onSaved, canvasWidth, canvasHeight, context, background)
    }
}
