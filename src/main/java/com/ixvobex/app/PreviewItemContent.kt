/*
 * Shows one item as a preview card: an image loaded from the item's URI, at full width and at most
 * 520 dp tall, then a usage hint, the item's name and formatted size, and two actions. Close sets
 * the shared previewItem state to null. Open hands the item to openExternal and turns any error it
 * throws into a toast.
 */
package com.ixvobex.app

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class PreviewItemContent(
    private val context: Context,
    private val item: FmItem,
    private val model: MainViewModel,
    private val previewItem: MutableState<FmItem?>
) {
    @Composable
    fun Content() {
        Column(modifier = Modifier.padding(12.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            ZoomableImage(itemUri(context, item), item.name, Modifier.fillMaxWidth().heightIn(max = 520.dp))
            Text("Pinch to zoom · drag to pan", color = Muted, fontSize = 10.sp)
            Spacer(Modifier.height(10.dp))
            // Long names stop at two lines and end in an ellipsis.
            Text(item.name, color = TextC, maxLines = 2, overflow = TextOverflow.Ellipsis)
            Text(fmtSize(item.size), color = Muted, fontSize = 11.sp)
            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                TextButton(onClick = { previewItem.value = null }) { Text("Close") }
                TextButton(onClick = {
                    try { openExternal(context, item) }
                    catch (e: Throwable) { model.toast("No app can open ${item.name}") }
                }) { Text("Open") }
            }
        }
    }
}
