/*
 * Shows one space directory as a list card with its name and absolute path. All state belongs to
 * the caller and arrives as MutableState holders. A tap switches the shared view to the space
 * browser rooted at this directory, then launches fmReload in the caller's scope with every
 * holder. fmReload can then rebuild items and selection using the current filters and tree state.
 */
package com.ixvobex.app

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.documentfile.provider.DocumentFile
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// 空间卡片（列表行）。点击切到该空间的浏览视图并刷新列表。
@Composable
fun LazyItemScope.FmSpaceCard(
    view: MutableState<String>,
    dir: MutableState<String>,
    space: File,
    scope: CoroutineScope,
    showAll: MutableState<Boolean>,
    cat: MutableState<String>,
    context: Context,
    busy: MutableState<Boolean>,
    treeDir: MutableState<DocumentFile?>,
    items: MutableState<List<FmItem>>,
    selected: MutableState<Set<String>>,
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)
            .clickable {
                // view and dir are written before launch, so they already hold the new values when
                // the reload coroutine starts.
                view.value = "space"
                dir.value = space.absolutePath
                // The current showAll, cat and treeDir values are passed along unchanged, so the
                // filter settings carry over into the new directory.
                scope.launch { fmReload(busy, context, view, dir, showAll, cat, space, treeDir, items, selected) }
            },
        colors = CardDefaults.cardColors(navy2),
    ) {
        Column(modifier = Modifier.padding(horizontal = 10.dp, vertical = 8.dp)) {
            Text(
                "📁 ${space.name}",
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                color = Color.White,
            )
            // The full path is shown in monospace, which tells apart spaces that share the same
            // folder name.
            Text(
                space.absolutePath,
                fontSize = 10.sp,
                color = Color(0xFF9AA4AF),
                fontFamily = FontFamily.Monospace,
            )
        }
    }
}
