/*
 * Implements a Compose collage editor that lays photo bitmaps out on a fixed-size canvas measured
 * in output pixels and lets the user move, scale, reorder, replace and remove them. Photos are
 * decoded off the main thread, capped by count and total pixels, and then placed into free grid
 * slots or a centred box. Layers, the undo and redo stacks, the selection index, the background
 * and the busy flag all live in Compose state created by the screen and passed by reference to the
 * helpers. Each edit first calls collageSnapshot, so undo returns to the state from before that
 * edit. Saving renders through collageEditorSavePath and sends the resulting path to a callback
 * that depends on the chosen action.
 */
package com.ixvobex.app

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Stores all layer geometry in canvas pixels of size canvasWidth by canvasHeight; the on-screen
 * Canvas is scaled to the same aspect ratio, and gestures convert view pixels to canvas pixels by
 * multiplying by canvasWidth / size.width.
 */
@Composable
fun CollageEditorScreen(
    canvasWidth: Int,
    canvasHeight: Int,
    count: Int,
    initialUris: List<Uri>,
    vm: MainViewModel,
    onClose: () -> Unit,
    onSaved: (String, Boolean) -> Unit,
    onEdit: (String) -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Slots are rebuilt only when the canvas size or count changes; a count outside 2 to 4 gives
    // no slots, so photos fall back to the centred box in fitLayer.
    val slots = remember(canvasWidth, canvasHeight, count) { collageSlots(count, canvasWidth, canvasHeight) }
    // Layers are held in draw order: a later index is painted on top and wins hit tests.
    val layers = remember { mutableStateListOf<CollageLayer>() }
    val undo = remember { mutableStateListOf<LayerSnapshot>() }
    val redo = remember { mutableStateListOf<LayerSnapshot>() }
    // -1 means nothing is selected; every action first checks that the index is within
    // layers.indices.
    val selectedState = remember { mutableIntStateOf(-1) }
    var selected by selectedState
    val backgroundState = remember { mutableStateOf<Color?>(Color.White) }
    var background by backgroundState
    val busyState = remember { mutableStateOf(false) }
    var busy by busyState
    // Set by each new touch, so a pan or pinch records one undo step, not one per frame.
    var snapped by remember { mutableStateOf(false) }

    // Must run before each change, because it records the state as it is now and clears redo.
    fun snapshot() = collageSnapshot(layers, undo, redo, selectedState, backgroundState)

    // Replaces the list contents rather than the list object, so the helpers that hold a reference
    // to layers keep seeing the same list.
    fun restore(item: LayerSnapshot) {
        layers.clear()
        layers += item.layers
        selected = item.selected
        background = item.background
    }

    // Loads the photos passed in when the screen opens, and loads them again if initialUris
    // changes.
    LaunchedEffect(initialUris) { addUris(layers, vm, busyState, context, undo, redo, selectedState, backgroundState, canvasWidth, canvasHeight, slots, initialUris) }
    val addPhotosLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenMultipleDocuments(), CollageAddPhotosCallback(scope, layers, vm, busyState, context, undo, redo, selectedState, backgroundState, canvasWidth, canvasHeight, slots))
    val replacePhotoLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument(), CollageReplacePhotoCallback(scope, layers, vm, busyState, context, undo, redo, selectedState, backgroundState, canvasWidth, canvasHeight, slots))

    fun save(action: String) = collageEditorSave(action, layers, vm, scope, busyState, onEdit, onSaved, canvasWidth, canvasHeight, context, backgroundState)

    Column(Modifier.fillMaxSize().background(Color(0xFF070D16))) {
        Row(
            Modifier
                .fillMaxWidth()
                .background(Navy2)
                .padding(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("Thunder", color = TextC, fontWeight = FontWeight.Bold)
            Text("Fine", color = Bolt, fontWeight = FontWeight.Bold)
            Text("  Collage", color = TextC, fontWeight = FontWeight.Bold)
            Spacer(Modifier.weight(1f))
            TextButton(onClick = { addPhotosLauncher.launch(arrayOf("image/*")) }) { Text("Add") }
        }

        Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
            Canvas(
                Modifier
                    .fillMaxWidth()
                    .aspectRatio(canvasWidth.toFloat() / canvasHeight)
                    .pointerInput(layers.size) {
                        // Keyed on layers.size so the tap handler restarts when layers are added
                        // or removed; onPress clears snapped, so the next drag starts a new undo
                        // step.
                        detectTapGestures(onPress = { snapped = false }) { tap ->
                            val sx = canvasWidth.toFloat() / size.width
                            val sy = canvasHeight.toFloat() / size.height
                            val tx = tap.x * sx
                            val ty = tap.y * sy
                            // Searches from the top layer down so that, where layers overlap, the
                            // tap selects the one drawn last. For example, a 1000-pixel-wide
                            // canvas shown 500 px wide gives sx = 2, so a tap at x = 100 tests
                            // canvas x = 200. A miss leaves selected at -1.
                            selected = layers.indices.reversed().firstOrNull { i ->
                                val layer = layers[i]
                                tx in layer.x..(layer.x + layer.width) && ty in layer.y..(layer.y + layer.height)
                            } ?: -1
                        }
                    }
                    .pointerInput(selected) {
                        // Keyed on selected so the handler sees the current index; a gesture with
                        // no layer selected is ignored.
                        detectTransformGestures { _, pan, zoom, _ ->
                            if (selected !in layers.indices) return@detectTransformGestures
                            if (!snapped) { snapped = true; snapshot() }
                            val layer = layers[selected]
                            val sx = canvasWidth.toFloat() / size.width
                            val sy = canvasHeight.toFloat() / size.height
                            // Zoom scales width and height by the same factor with a 40-pixel
                            // floor, so a layer can never shrink to zero. Because the floor
                            // applies to each side separately, a layer reaching it loses its
                            // aspect ratio.
                            val nw = (layer.width * zoom).coerceAtLeast(40f)
                            val nh = (layer.height * zoom).coerceAtLeast(40f)
                            // Subtracting half the size change keeps the layer centred while it
                            // scales. For example, width 400 at zoom 1.1 gives nw 440, so x moves
                            // left by 20 before the pan is added.
                            layers[selected] = layer.copy(
                                x = layer.x + pan.x * sx - (nw - layer.width) / 2,
                                y = layer.y + pan.y * sy - (nh - layer.height) / 2,
                                width = nw,
                                height = nh,
                            )
                        }
                    }
            ) { draw(slots, layers.toList(), background, canvasWidth, canvasHeight, selected) }
            if (busy) CircularProgressIndicator(color = Bolt)
        }

        Row(
            Modifier
                .fillMaxWidth()
                .background(Navy2)
                .horizontalScroll(rememberScrollState())
                .padding(horizontal = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Undo pushes the current state onto redo and then restores the newest undo entry;
            // redo does the reverse. Neither calls snapshot, which would clear redo.
            TextButton(onClick = { if (undo.isNotEmpty()) { redo += LayerSnapshot(layers.toList(), selected, background); restore(undo.removeAt(undo.lastIndex)) } }) { Text("Undo") }
            TextButton(onClick = { if (redo.isNotEmpty()) { undo += LayerSnapshot(layers.toList(), selected, background); restore(redo.removeAt(redo.lastIndex)) } }) { Text("Redo") }
            TextButton(onClick = { replacePhotoLauncher.launch(arrayOf("image/*")) }, enabled = selected in layers.indices) { Text("Replace", color = if (selected in layers.indices) TextC else Muted) }
            // After removal the selection stays on the same index, clamped to the new last index.
            // Removing index 2 of 3 selects 1, and removing the only layer leaves -1.
            TextButton(onClick = { if (selected in layers.indices) { snapshot(); layers.removeAt(selected); selected = minOf(selected, layers.lastIndex) } }, enabled = selected in layers.indices) { Text("Remove", color = if (selected in layers.indices) TextC else Muted) }
            // Swaps the layer one step down in draw order and keeps it selected; index 0 is
            // already at the bottom.
            TextButton(onClick = { if (selected > 0) { snapshot(); layers.add(selected - 1, layers.removeAt(selected)); selected-- } }, enabled = selected > 0) { Text("Back", color = if (selected > 0) TextC else Muted) }
            // The range excludes lastIndex because the top layer cannot move further forward.
            TextButton(onClick = { if (selected in 0 until layers.lastIndex) { snapshot(); layers.add(selected + 1, layers.removeAt(selected)); selected++ } }, enabled = selected in 0 until layers.lastIndex) { CollageEditorFrontLabel(layers, selectedState) }
            // A null background means no fill is drawn under the layers.
            listOf(Color.White, Color.Black, null).forEach { color ->
                TextButton(onClick = { snapshot(); background = color }) { Text(if (color == null) "Clear" else if (color == Color.White) "White" else "Black", color = color ?: Muted) }
            }
        }

        Row(Modifier.fillMaxWidth().background(Navy2).navigationBarsPadding().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // Clears everything in a single undo step and resets the background to white, not to
            // none.
            TextButton(onClick = { snapshot(); layers.clear(); selected = -1; background = Color.White }) { Text("Clear") }
            TextButton(onClick = onClose) { Text("Close") }
            Spacer(Modifier.weight(1f))
            TextButton(onClick = CollageSaveAction(layers, vm, scope, busyState, onEdit, onSaved, canvasWidth, canvasHeight, context, backgroundState)) { Text("Save") }
            TextButton(onClick = CollageEditAction(layers, vm, scope, busyState, onEdit, onSaved, canvasWidth, canvasHeight, context, backgroundState)) { Text("Edit") }
            Button(onClick = { save("send") }, colors = ButtonDefaults.buttonColors(containerColor = Bolt, contentColor = Navy)) { Text("Save & send") }
        }
    }
}

/**
 * Copies the layer list, but the layer objects and their bitmaps are shared with the live list.
 * The stack holds at most 20 entries, dropping the oldest first, and any new edit discards the
 * redo history.
 */
internal fun collageSnapshot(layers: List<CollageLayer>, undo: SnapshotStateList<LayerSnapshot>, redo: SnapshotStateList<LayerSnapshot>, selected: MutableIntState, background: MutableState<Color?>) {
    undo += LayerSnapshot(layers.toList(), selected.intValue, background.value)
    if (undo.size > 20) undo.removeAt(0)
    redo.clear()
}

/**
 * Refuses to save an empty collage. "edit" passes the path to onEdit; any other action passes it
 * to onSaved, and the flag is true only for "send". A null path shows a toast.
 */
internal fun collageEditorSave(action: String, layers: SnapshotStateList<CollageLayer>, vm: MainViewModel, scope: CoroutineScope, busy: MutableState<Boolean>, onEdit: (String) -> Unit, onSaved: (String, Boolean) -> Unit, canvasWidth: Int, canvasHeight: Int, context: Context, background: MutableState<Color?>) {
    if (layers.isEmpty()) {
        vm.toast("Add at least one photo first")
        return
    }
    // busy drives the progress spinner and is cleared once the background save returns, whether it
    // succeeded or not.
    busy.value = true
    scope.launch {
        // Rendering and file writing run on the IO dispatcher, while busy and the callbacks are
        // handled back on the launching scope.
        val path = withContext(Dispatchers.IO) { collageEditorSavePath(canvasWidth, canvasHeight, layers, context, background) }
        busy.value = false
        if (path == null) vm.toast("Could not save the collage") else if (action == "edit") onEdit(path) else onSaved(path, action == "send")
    }
}

internal fun saveCollage(layers: SnapshotStateList<CollageLayer>, vm: MainViewModel, scope: CoroutineScope, busy: MutableState<Boolean>, onEdit: (String) -> Unit, onSaved: (String, Boolean) -> Unit, canvasWidth: Int, canvasHeight: Int, context: Context, background: MutableState<Color?>) =
    collageEditorSave("save", layers, vm, scope, busy, onEdit, onSaved, canvasWidth, canvasHeight, context, background)

internal fun editCollage(layers: SnapshotStateList<CollageLayer>, vm: MainViewModel, scope: CoroutineScope, busy: MutableState<Boolean>, onEdit: (String) -> Unit, onSaved: (String, Boolean) -> Unit, canvasWidth: Int, canvasHeight: Int, context: Context, background: MutableState<Color?>) =
    collageEditorSave("edit", layers, vm, scope, busy, onEdit, onSaved, canvasWidth, canvasHeight, context, background)

/**
 * Launches a coroutine in the given scope to load the picked photos.
 */
internal fun addCollagePhotos(scope: CoroutineScope, layers: SnapshotStateList<CollageLayer>, vm: MainViewModel, busy: MutableState<Boolean>, context: Context, undo: SnapshotStateList<LayerSnapshot>, redo: SnapshotStateList<LayerSnapshot>, selected: MutableIntState, background: MutableState<Color?>, canvasWidth: Int, canvasHeight: Int, slots: List<Slot>, uris: List<Uri>) {
    scope.launch { collageEditorPickerUris(uris, layers, vm, busy, context, undo, redo, selected, background, canvasWidth, canvasHeight, slots) }
}

internal fun replaceCollagePhoto(scope: CoroutineScope, layers: SnapshotStateList<CollageLayer>, vm: MainViewModel, busy: MutableState<Boolean>, context: Context, undo: SnapshotStateList<LayerSnapshot>, redo: SnapshotStateList<LayerSnapshot>, selected: MutableIntState, background: MutableState<Color?>, canvasWidth: Int, canvasHeight: Int, slots: List<Slot>, uri: Uri?) {
    // A null uri means the picker was cancelled, so nothing happens.
    if (uri != null) scope.launch { collageEditorReplaceUri(uri, layers, vm, busy, context, undo, redo, selected, background, canvasWidth, canvasHeight, slots) }
}

/**
 * With replace set, each loaded bitmap overwrites the selected layer. Otherwise each one is
 * appended as a new layer in the first free slot, up to 12 layers, and becomes the selection.
 */
internal suspend fun addUris(layers: SnapshotStateList<CollageLayer>, vm: MainViewModel, busyState: MutableState<Boolean>, context: Context, undo: SnapshotStateList<LayerSnapshot>, redo: SnapshotStateList<LayerSnapshot>, selectedState: MutableIntState, backgroundState: MutableState<Color?>, canvasWidth: Int, canvasHeight: Int, slots: List<Slot>, uris: List<Uri>, replace: Boolean = false) {
    var busy by busyState
    var selected by selectedState
    fun snapshot() = collageSnapshot(layers, undo, redo, selectedState, backgroundState)
    // An empty list returns before busy is set, so it leaves no spinner and adds no undo step.
    if (uris.isEmpty()) return
    busy = true
    // Long arithmetic keeps the pixel total from overflowing Int once several large bitmaps are
    // counted.
    val existingPixels = layers.sumOf { it.bitmap.width.toLong() * it.bitmap.height }
    val loaded = withContext(Dispatchers.IO) {
        var pixels = existingPixels
        // At most 12 URIs are decoded per call. A failed decode is simply dropped. A bitmap that
        // would take the running total above 20,000,000 pixels is recycled at once and skipped,
        // while later, smaller images can still fit.
        uris.take(12).mapNotNull { uri ->
            val bitmap = decodeCollageBitmap(context, uri) ?: return@mapNotNull null
            val total = pixels + bitmap.width.toLong() * bitmap.height
            // Skip images that would push the collage over its total pixel budget.
            if (total > 20_000_000L) {
                bitmap.recycle()
                null
            } else {
                pixels = total
                bitmap
            }
        }
    }
    // One snapshot covers the whole batch, so a single undo removes every photo added together.
    if (loaded.isNotEmpty()) snapshot()
    for (bitmap in loaded) {
        // The new bitmap is placed by fitLayer and then given the old layer's box and slot, so it
        // is drawn stretched into exactly that rectangle.
        if (replace && selected in layers.indices) {
            val current = layers[selected]
            layers[selected] = fitLayer(bitmap, canvasWidth, canvasHeight, null).copy(
                x = current.x,
                y = current.y,
                width = current.width,
                height = current.height,
                slot = current.slot,
            )
        } else if (layers.size < 12) {
            // Picks the lowest-listed slot that no layer claims. When all slots are taken, or
            // there are none, slot is null and the photo goes to the centred fallback box.
            val slot = slots.firstOrNull { candidate -> layers.none { it.slot == candidate.id } }
            layers += fitLayer(bitmap, canvasWidth, canvasHeight, slot)
            selected = layers.lastIndex
        }
    }
    busy = false
    // The toast appears only when nothing could be loaded; images dropped silently by the pixel
    // budget do not trigger it on their own.
    if (loaded.isEmpty()) vm.toast("Could not open those photos")
}

/**
 * Scales the bitmap to fit inside the target box without cropping and centres it there. Without a
 * slot, the box is the middle 60% of the canvas.
 */
private fun fitLayer(bitmap: Bitmap, width: Int, height: Int, slot: Slot?): CollageLayer {
    val x = slot?.x ?: width * 0.2f
    val y = slot?.y ?: height * 0.2f
    val w = slot?.width ?: width * 0.6f
    val h = slot?.height ?: height * 0.6f
    // The smaller ratio keeps both sides within the box. For a 1000x1500 canvas with no slot, the
    // box is 600x900 at (200, 300). A 2000x1000 bitmap gives s = min(0.3, 0.9) = 0.3, so it
    // becomes 600x300 with y = 300 + (900 - 300) / 2 = 600.
    val s = minOf(w / bitmap.width, h / bitmap.height)
    val sw = bitmap.width * s
    val sh = bitmap.height * s
    return CollageLayer(bitmap, x + (w - sw) / 2, y + (h - sh) / 2, sw, sh, slot?.id)
}

/**
 * Builds grid cells in canvas pixels separated by a gap g. For a 1000x1500 canvas, g = 12, hw =
 * 494 and hh = 744, so the right-hand cells start at x = 506 and the lower cells at y = 756.
 */
internal fun collageSlots(count: Int, width: Int, height: Int): List<Slot> {
    val g = minOf(width, height) * 0.012f
    val hw = (width - g) / 2
    val hh = (height - g) / 2
    // Count 2 gives two full-width rows, count 3 gives a full-width top cell above two halves, and
    // count 4 gives a 2x2 grid; slot ids follow list order from 0.
    return when (count) {
        2 -> listOf(Slot(0, 0f, 0f, width.toFloat(), hh), Slot(1, 0f, hh + g, width.toFloat(), hh))
        3 -> listOf(Slot(0, 0f, 0f, width.toFloat(), hh), Slot(1, 0f, hh + g, hw, hh), Slot(2, hw + g, hh + g, hw, hh))
        4 -> listOf(Slot(0, 0f, 0f, hw, hh), Slot(1, hw + g, 0f, hw, hh), Slot(2, 0f, hh + g, hw, hh), Slot(3, hw + g, hh + g, hw, hh))
        else -> emptyList()
    }
}

/**
 * Any exception during decoding is caught and turned into null, which callers treat as an image
 * that could not be opened.
 */
internal fun decodeCollageBitmap(context: Context, uri: Uri): Bitmap? = runCatching {
    // On API 28 and above, images are downscaled while decoding so the longest side is at most
    // 2048; the older BitmapFactory path decodes at full size.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        ImageDecoder.decodeBitmap(ImageDecoder.createSource(context.contentResolver, uri)) { decoder, info, _ ->
            decoder.allocator = ImageDecoder.ALLOCATOR_SOFTWARE
            // For example, a 4000x3000 image gives scale 0.512 and a target size of 2048x1536;
            // images already within 2048 keep their size.
            val longest = maxOf(info.size.width, info.size.height)
            if (longest > 2048) {
                val scale = 2048f / longest
                decoder.setTargetSize((info.size.width * scale).toInt(), (info.size.height * scale).toInt())
            }
        }
    } else context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
}.getOrNull()

/**
 * Maps canvas-pixel geometry onto the view by dividing by the canvas size and multiplying by the
 * drawn size. The order is background first, then outlines for empty slots, then layers from the
 * bottom up, with a highlight on the selected layer.
 */
private fun DrawScope.draw(slots: List<Slot>, layers: List<CollageLayer>, background: Color?, width: Int, height: Int, selected: Int) {
    background?.let { drawRect(it) }
    slots.forEach { slot ->
        if (layers.none { it.slot == slot.id }) {
            drawRect(Muted, Offset(slot.x / width * size.width, slot.y / height * size.height), Size(slot.width / width * size.width, slot.height / height * size.height), style = Stroke(2.dp.toPx()))
        }
    }
    layers.forEachIndexed { index, layer ->
        val x = layer.x / width * size.width
        val y = layer.y / height * size.height
        val w = layer.width / width * size.width
        val h = layer.height / height * size.height
        // The destination offset and size are truncated to whole pixels, so the drawn image can be
        // up to a pixel smaller than the highlight rectangle drawn around it.
        drawImage(layer.bitmap.asImageBitmap(), dstOffset = IntOffset(x.toInt(), y.toInt()), dstSize = IntSize(w.toInt(), h.toInt()))
        if (index == selected) drawRect(Bolt, Offset(x, y), Size(w, h), style = Stroke(3.dp.toPx()))
    }
}
