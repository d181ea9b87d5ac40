/*
 * Holds the gallery screen's model, scope, context and three state holders, and acts as a
 * one-argument function that forwards an activity result to handleActivityResult along with that
 * captured state.
 */
package com.ixvobex.app

import android.content.Context
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

// Passes the launched activity's result on to the gallery screen handler.
class GalleryActivityResultCallback(
    val model: MainViewModel,
    val scope: CoroutineScope,
    val context: Context,
    val photos: MutableState<*>,
    val selected: MutableState<*>,
    val dups: MutableState<*>,
) : (Any?) -> Any? {
    override fun invoke(result: Any?): Any? {
        // The cast throws on null or any non-ActivityResult argument, so handleActivityResult only
        // ever receives an ActivityResult.
        return handleActivityResult(model, scope, context, photos, selected, dups, result as ActivityResult)
    }
}
