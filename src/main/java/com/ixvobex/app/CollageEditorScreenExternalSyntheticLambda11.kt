package com.ixvobex.app

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.CoroutineScope

/**
 * Wraps the editor state as a no-argument callback. Each call passes every captured value, in
 * constructor order, to `collageEditorLambda$11`, so both lists must stay aligned.
 */
internal class CollageEditorScreenExternalSyntheticLambda11(private val layers: SnapshotStateList<CollageLayer>, private val viewModel: MainViewModel, private val scope: CoroutineScope, private val busy: MutableState<kotlin.Boolean>, private val onEdit: kotlin.Function1<kotlin.String, kotlin.Unit>, private val onSaved: kotlin.Function2<kotlin.String, kotlin.Boolean, kotlin.Unit>, private val canvasWidth: kotlin.Int, private val canvasHeight: kotlin.Int, private val context: Context, private val background: MutableState<Color?>) : Function0<Unit> {
    public override operator fun invoke(): Unit {
        return `collageEditorLambda$11`(layers, viewModel, scope, busy, onEdit, onSaved, canvasWidth, canvasHeight, context, background)
    }
}
