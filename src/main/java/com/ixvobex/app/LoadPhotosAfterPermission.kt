/*
 * Marks busy, then reads photos through loadPhotos on Dispatchers.IO so the caller's thread is not
 * blocked. It stores the result, then clears busy.
 */
package com.ixvobex.app

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadPhotosAfterPermission(
    busy: MutableState<Boolean>,
    context: Context,
    photos: MutableState<List<Photo>>
) {
    busy.value = true
    photos.value = withContext(Dispatchers.IO) { loadPhotos(context) }
    busy.value = false
}
