/*
 * Draws one tappable category card in a lazy list. The row index picks a (key, name, subtitle)
 * triple, the card shows the name and subtitle, and a tap passes the key and every held handle to
 * openCategory. The class keeps nothing of its own beyond these constructor references, so what a
 * tap changes is decided wholly by openCategory.
 */
package com.ixvobex.app

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.documentfile.provider.DocumentFile
import java.io.File
import kotlinx.coroutines.CoroutineScope

internal class CategoryCardItem(
    private val categories: List<Triple<String, String, String>>,
    private val view: MutableState<String>,
    private val cat: MutableState<String>,
    private val context: Context,
    private val permLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    private val coroutineScope: CoroutineScope,
    private val dir: MutableState<String>,
    private val showAll: MutableState<Boolean>,
    private val space: File,
    private val busy: MutableState<Boolean>,
    private val treeDir: MutableState<DocumentFile?>,
    private val itemsState: MutableState<List<FmItem>>,
    private val selected: MutableState<Set<String>>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // i must be a valid index into categories, or this throws. The key is not drawn by the
        // card; it is only passed to the click action.
        val (key, name, subtitle) = categories[i]
        // Full width with 4 dp above and below, so two neighbouring cards sit 8 dp apart.
        Card(
            Modifier.fillMaxWidth().padding(vertical = 4.dp).clickable {
                // The MutableState objects are passed themselves, not their values, so
                // openCategory can write view, cat, busy and the others, and the screens that read
                // them recompose.
                openCategory(key, context, permLauncher, coroutineScope, view, cat, busy, dir, showAll, space, treeDir, itemsState, selected)
            },
            colors = CardDefaults.cardColors(containerColor = navy2)
        ) {
            ItemCardBody(name, subtitle)
        }
    }
}
