/*
 * Shows a photo editor that loads a bitmap from a content URI, then lets the user draw freehand
 * strokes, place draggable text labels, rotate or mirror the image, and export the result. Strokes
 * and labels are stored in the on-screen pixel space of the aspect-fitted image box, whose size is
 * tracked in shownW and shownH. transform replaces the bitmap off the main thread and clears
 * strokes. flatten scales every overlay into bitmap pixels, draws it onto a mutable copy and
 * writes a PNG into the cache. The saving flag is shared by both jobs and swaps the Save and Send
 * buttons for a spinner.
 */
package com.ixvobex.app

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.net.Uri
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun EditorScreen(sourceUri: Uri, vm: MainViewModel, onClose: () -> Unit, onSaved: (String, Boolean) -> Unit) {
    val ctx = LocalContext.current
    val density = LocalDensity.current.density
    val scope = rememberCoroutineScope()
    // Stays null until decoding finishes, and while it is null the canvas area shows only a
    // progress spinner.
    var bmp by remember { mutableStateOf<Bitmap?>(null) }
    // Stroke points are in the displayed box's pixels, not bitmap pixels, so they lose their
    // meaning whenever the bitmap is replaced.
    val strokes = remember { mutableStateListOf<Stroke>() }
    var brushColor by remember { mutableStateOf(Color(0xFFFFC53D)) }
    var brushWidth by remember { mutableStateOf(14f) }
    val labels = remember { mutableStateListOf<EditorLabel>() }
    // -1 means no label is selected; it is checked against labels.indices before anything is
    // deleted.
    var selectedLabel by remember { mutableIntStateOf(-1) }
    var showTextDialog by remember { mutableStateOf(false) }
    var pendingText by remember { mutableStateOf("") }
    var saving by remember { mutableStateOf(false) }
    // These start at 1 so that the ratios in flatten stay finite before onSizeChanged reports the
    // real box size.
    var shownW by remember { mutableStateOf(1f) }
    var shownH by remember { mutableStateOf(1f) }

    // Keyed on sourceUri, so a new URI decodes again on the IO dispatcher.
    LaunchedEffect(sourceUri) { bmp = withContext(Dispatchers.IO) { decodeCollageBitmap(ctx, sourceUri) } }

    // Applies the matrix built by the caller to a copy of the current bitmap in the background;
    // when it returns immediately, it does so because there is no bitmap yet.
    fun transform(build: Matrix.() -> Unit) {
        val b = bmp ?: return
        val m = Matrix().apply(build)
        // While saving is true the Save and Send buttons are replaced by a spinner and ↻ and ↔ are
        // disabled, so neither flatten nor a second transform of the same bitmap can start.
        saving = true
        scope.launch {
            val out = withContext(Dispatchers.Default) {
                // createBitmap sizes the output to the transformed bounds, so a 90° turn of a
                // 2000×1000 image gives 1000×2000. runCatching turns any throwable into null, and
                // then the old bitmap and strokes are kept without any message.
                runCatching { Bitmap.createBitmap(b, 0, 0, b.width, b.height, m, true) }.getOrNull()
            }
            saving = false
            // Strokes are cleared because their screen coordinates refer to the old orientation.
            if (out != null) { bmp = out; strokes.clear() }
        }
    }

    // Renders strokes and labels into a full-resolution copy, saves it, and then passes the file
    // path to andThen on the main thread.
    fun flatten(andThen: (String) -> Unit) {
        val src = bmp ?: return
        saving = true
        scope.launch {
            val path = withContext(Dispatchers.IO) {
                val w = src.width.toFloat(); val h = src.height.toFloat()
                // The box keeps the bitmap's aspect ratio, so both ratios are nearly equal. For
                // example, a 2000×1000 bitmap shown at 1000×500 gives 2, and a point at (100, 50)
                // maps to (200, 100).
                val ratioX = w / shownW
                val ratioY = h / shownH
                // The copy is mutable ARGB_8888, so drawing never touches the bitmap on screen and
                // an editable config is guaranteed.
                val canvasBmp = src.copy(Bitmap.Config.ARGB_8888, true)
                val canvas = android.graphics.Canvas(canvasBmp)
                // draw strokes in image coordinates
                strokes.forEach { st ->
                    val p = Paint().apply {
                        // Width is scaled like the points, so a 14 px on-screen stroke at ratio 2
                        // becomes 28 image pixels.
                        color = st.color.toArgb(); strokeWidth = st.width * ratioX
                        style = Paint.Style.STROKE
                        strokeCap = Paint.Cap.ROUND; strokeJoin = Paint.Join.ROUND
                        isAntiAlias = true
                    }
                    val path = Path()
                    st.points.forEachIndexed { i, pt ->
                        val ix = pt.x * ratioX; val iy = pt.y * ratioY
                        // The first point starts the path and each later point adds a segment. A
                        // stroke with a single point therefore draws nothing, which matches the
                        // on-screen canvas.
                        if (i == 0) path.moveTo(ix, iy) else path.lineTo(ix, iy)
                    }
                    canvas.drawPath(path, p)
                }
                // draw text labels (positions are in shown px)
                labels.forEach { lb ->
                    val p = Paint().apply {
                        color = lb.color.toArgb(); isAntiAlias = true
                        // lb.size is shown as sp on screen; here it is turned into device pixels
                        // with density and then into bitmap pixels with ratioX.
                        textSize = lb.size * density * ratioX
                        isFakeBoldText = true
                    }
                    // The Compose label is placed by its top-left corner, but drawText places text
                    // by its baseline, so one text height is added to bring the glyphs down to
                    // roughly the same spot.
                    canvas.drawText(lb.text, lb.x * ratioX, lb.y * ratioY + p.textSize, p)
                }
                // save the flattened image to the cache
                runCatching {
                    val dir = File(ctx.cacheDir, "ixvobex/in").also { it.mkdirs() }
                    // The millisecond timestamp gives each export its own file instead of
                    // overwriting an earlier one.
                    val name = "edit-${System.currentTimeMillis()}.png"
                    val f = File(dir, name)
                    // compress returns whether it succeeded, and the path is kept only when it
                    // did. PNG is lossless, so the quality value has no effect.
                    val written = f.outputStream().use { output ->
                        canvasBmp.compress(Bitmap.CompressFormat.PNG, 95, output)
                    }
                    f.absolutePath.takeIf { written }
                }.getOrNull()
            }
            saving = false
            // A null path covers both a failed compress and any exception caught by runCatching.
            if (path == null) vm.toast("Could not save the edit.") else andThen(path)
        }
    }

    Column(Modifier.fillMaxSize().background(Color(0xFF070D16))) {
        // Top bar
        Row(
            modifier = Modifier.fillMaxWidth().background(navy2).padding(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("Thunder", color = textC, fontWeight = FontWeight.Bold)
            Text("Fine", color = bolt, fontWeight = FontWeight.Bold)
            Text("  Studio", color = textC, fontWeight = FontWeight.Bold)
            Spacer(Modifier.weight(1f))
            // Rotation is refused while labels exist, because labels are kept in screen
            // coordinates and would not follow the turned image.
            TextButton(onClick = { if (labels.isEmpty()) transform { postRotate(90f) } else vm.toast("Remove text before rotating") }, enabled = !saving) { Text("↻") }
            // Scaling x by -1 around the bitmap's centre mirrors it left to right while keeping
            // the same size.
            TextButton(onClick = { if (labels.isEmpty()) transform { postScale(-1f, 1f, bmp!!.width/2f, bmp!!.height/2f) } else vm.toast("Remove text before flipping") }, enabled = !saving) { Text("↔") }
            // The draft text is cleared each time, so the dialog never reopens with earlier input.
            TextButton(onClick = { pendingText = ""; showTextDialog = true }) { Text("T") }
        }

        // Canvas (image + overlays)
        Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
            val b = bmp
            if (b != null) {
                val w = b.width.toFloat(); val h = b.height.toFloat()
                Box(
                    modifier = Modifier.aspectRatio(w / h)
                        .onSizeChanged { shownW = it.width.toFloat(); shownH = it.height.toFloat() },
                    contentAlignment = Alignment.TopStart,
                ) {
                    // Fit fills the box completely, because the box already matches the image's
                    // aspect ratio.
                    Image(bitmap = b.asImageBitmap(), contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Fit)
                    Canvas(modifier = Modifier.fillMaxSize()
                        .pointerInput(brushColor, brushWidth) {
                            // Each drag starts a new stroke seeded with the touch-down point, and
                            // later moves append to the last stroke.
                            detectDragGestures(onDragStart = { pt ->
                                strokes.add(Stroke(color = brushColor, width = brushWidth))
                                strokes.last().points.add(pt)
                            }) { change, _ ->
                                strokes.lastOrNull()?.points?.add(Offset(change.position.x, change.position.y))
                            }
                        }) {
                        // Each pair of neighbouring points is drawn as a round-capped line, which
                        // makes the stroke look continuous.
                        strokes.forEach { st ->
                            for (i in 1 until st.points.size) {
                                drawLine(color = st.color, start = st.points[i-1], end = st.points[i], strokeWidth = st.width, cap = StrokeCap.Round)
                            }
                        }
                    }
                    // overlays — draggable text
                    labels.forEachIndexed { i, lb ->
                        Text(
                            text = lb.text, color = lb.color, fontSize = lb.size.sp, fontWeight = FontWeight.Bold,
                            modifier = Modifier.offset { IntOffset(lb.x.toInt(), lb.y.toInt()) }
                                .background(if (i == selectedLabel) Color(0x660A84FF) else Color.Transparent)
                                .pointerInput(i) {
                                    // Starting a drag selects that label. Each move event is
                                    // consumed so the drawing canvas underneath does not also
                                    // start a stroke.
                                    detectDragGestures(onDragStart = { selectedLabel = i }) { change, drag ->
                                        change.consume()
                                        // The element is replaced with a copy instead of being
                                        // changed in place, so the state list records the change
                                        // and the label moves.
                                        labels[i] = labels[i].copy(x = labels[i].x + drag.x, y = labels[i].y + drag.y)
                                    }
                                },
                        )
                    }
                }
            } else CircularProgressIndicator(color = bolt)
        }

        // Tool panel
        Row(
            modifier = Modifier.fillMaxWidth().background(navy2).padding(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Tapping a swatch changes the colour only for strokes drawn afterwards; existing
            // strokes keep their own colour.
            listOf(Color(0xFFFFC53D), Color(0xFFFF3B30), Color(0xFF34C759), Color(0xFF0A84FF), Color.White, Color.Black).forEach { c ->
                Box(modifier = Modifier.padding(4.dp).size(26.dp).background(c, CircleShape).clickable { brushColor = c })
            }
            Spacer(Modifier.width(8.dp))
            Text("Size", color = muted, fontSize = 11.sp)
            // The width is in on-screen pixels, from 4 to 48.
            Slider(value = brushWidth, onValueChange = { brushWidth = it }, modifier = Modifier.width(120.dp), valueRange = 4f..48f)
            // The button appears only while the selection points at an existing label, and
            // deleting resets the selection to none.
            if (selectedLabel in labels.indices) {
                TextButton(onClick = { labels.removeAt(selectedLabel); selectedLabel = -1 }) { Text("Del text") }
            }
        }

        // Action row
        Row(
            modifier = Modifier.fillMaxWidth().background(navy2).padding(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Undo removes only the most recent stroke; labels are removed through Del text.
            TextButton(onClick = { if (strokes.isNotEmpty()) strokes.removeAt(strokes.size - 1) }) { Text("Undo") }
            Spacer(Modifier.weight(1f))
            TextButton(onClick = onClose) { Text("Close", color = muted) }
            // While a transform or flatten is running, Save and Send are hidden, so a second
            // export cannot start.
            if (saving) CircularProgressIndicator(modifier = Modifier.size(22.dp), color = bolt)
            else {
                TextButton(onClick = { flatten { p -> onSaved(p, false) } }) { Text("Save") }
                Button(onClick = { flatten { p -> onSaved(p, true) } }, colors = ButtonDefaults.buttonColors(containerColor = bolt, contentColor = navy)) { Text("Send") }
            }
        }
    }

    if (showTextDialog) {
        AlertDialog(
            onDismissRequest = { showTextDialog = false },
            title = { Text("Add text", color = textC) },
            text = {
                OutlinedTextField(value = pendingText, onValueChange = { pendingText = it.take(160) }, label = { Text("Text") }, singleLine = false)
            },
            confirmButton = {
                TextButton(onClick = {
                    val t = pendingText.trim()
                    if (t.isNotEmpty()) {
                        // New labels start at 15% across and 20% down the displayed image and are
                        // selected at once. Whitespace-only text is ignored.
                        labels.add(EditorLabel(t, shownW * 0.15f, shownH * 0.2f))
                        selectedLabel = labels.lastIndex
                    }
                    showTextDialog = false
                }) { Text("Add") }
            },
            dismissButton = { TextButton(onClick = { showTextDialog = false }) { Text("Cancel") } },
            containerColor = navy2,
        )
    }
}
