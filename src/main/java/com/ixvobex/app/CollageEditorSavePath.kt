package com.ixvobex.app

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.Color
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Renders all layers into one bitmap and writes it under files/edited; returns the file path, or null if writing failed.
internal suspend fun collageEditorSavePath(canvasWidth: Int, canvasHeight: Int, layers: SnapshotStateList<CollageLayer>, context: Context, background: MutableState<Color?>): String? = withContext(Dispatchers.IO) {
    // ARGB_8888 takes 4 bytes per pixel, so a 1000x1000 canvas needs 4,000,000 bytes.
    val bitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    background.value?.let { color ->
        canvas.drawColor(android.graphics.Color.argb((color.alpha * 255).toInt(), (color.red * 255).toInt(), (color.green * 255).toInt(), (color.blue * 255).toInt()))
    }
    // List order is paint order, so later layers cover earlier ones. Each bitmap is scaled into
    // its own rectangle.
    layers.forEach { layer ->
        canvas.drawBitmap(layer.bitmap, null, RectF(layer.x, layer.y, layer.x + layer.width, layer.y + layer.height), null)
    }
    val editedDir = File(context.filesDir, "edited").apply { mkdirs() }
    // Without a background the collage keeps its transparency, so it is saved as PNG.
    val extension = if (background.value == null) "png" else "jpg"
    val outputFile = File(editedDir, "collage-${System.currentTimeMillis()}.$extension")
    // Only the file write is guarded; a failure there, or an encoder that reports one, returns null.
    runCatching {
        val written = outputFile.outputStream().use { output ->
            bitmap.compress(if (background.value == null) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 95, output)
        }
        outputFile.absolutePath.takeIf { written }
    }.getOrNull()
}
