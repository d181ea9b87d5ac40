package com.ixvobex.app

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Reload the photos after a deletion and clear selection/duplicates. The reload runs on
// Dispatchers.IO.
internal suspend fun refreshAfterDelete(
    context: Context,
    photos: MutableState<List<Photo>>,
    selected: MutableState<Set<Long>>,
    dups: MutableState<List<List<Photo>>?>,
) {
    // If loadPhotos throws, nothing is assigned and the selection and duplicate groups stay as
    // they were.
    photos.value = withContext(Dispatchers.IO) { loadPhotos(context) }
    selected.value = emptySet()
    dups.value = null
}
