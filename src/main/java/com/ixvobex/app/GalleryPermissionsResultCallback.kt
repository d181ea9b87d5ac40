package com.ixvobex.app

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

// Passes the permission request result map on to the gallery screen handler.
class GalleryPermissionsResultCallback(
    val scope: CoroutineScope,
    val state: MutableState<*>,
    val state1: MutableState<*>,
    val context: Context,
    val state2: MutableState<*>,
) : (Any?) -> Any? {
    /**
     * The cast throws ClassCastException unless the result is a Map; its entries are passed on
     * unchanged.
     */
    override fun invoke(o: Any?): Any? {
        return handlePermissionsResult(scope, state, state1, context, state2, o as Map<*, *>)
    }
}
