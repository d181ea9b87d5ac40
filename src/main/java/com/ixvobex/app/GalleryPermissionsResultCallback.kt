package com.ixvobex.app

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

// Passes the permission request result map on to the gallery screen handler.
class GalleryPermissionsResultCallback(
    val scope: CoroutineScope,
    val granted: MutableState<*>,
    val busy: MutableState<*>,
    val context: Context,
    val photos: MutableState<*>,
) : (Any?) -> Any? {
    /**
     * The cast throws ClassCastException unless the result is a Map; its entries are passed on
     * unchanged.
     */
    override fun invoke(result: Any?): Any? {
        return handlePermissionsResult(scope, granted, busy, context, photos, result as Map<*, *>)
    }
}
