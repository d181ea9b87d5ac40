/*
 * Runs the Photos tab entirely from state remembered in GalleryScreen: the photo list, filters,
 * selection, favourites, viewer index, duplicate groups and the editor, collage and send states.
 * One effect loads photos on first composition and again after every saved edit. Composition picks
 * the first active mode: the editor, then the collage editor (both return early), then the paged
 * viewer, then the grid. Any send dialogs are layered on top. The internal helpers take
 * MutableState<*> and cast it so untyped callback classes can pass the same state objects;
 * loadPhotos merges MediaStore media with the app's own images, newest first.
 */
package com.ixvobex.app

import android.Manifest
import android.app.Activity
import android.content.ContentUris
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Photos tab: the phone's photos and videos and the app's own images, by month or by album. */
@Composable
fun GalleryScreen(state: UiState, model: MainViewModel) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // API 33 and up split media reading into separate image and video permissions, while older
    // versions need the single storage read permission.
    val perms = if (Build.VERSION.SDK_INT >= 33) arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
    else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
    val prefs = remember { context.getSharedPreferences("gallery", Context.MODE_PRIVATE) }
    val photos = remember { mutableStateOf(emptyList<Photo>()) }
    val busy = remember { mutableStateOf(false) }
    // True only if every permission in perms is already granted, checked once at first
    // composition; later changes come from handlePermissionsResult.
    val granted = remember { mutableStateOf(perms.all { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }) }
    val album = remember { mutableStateOf<String?>(null) }
    val albumsView = remember { mutableStateOf(false) }
    val selected = remember { mutableStateOf(emptySet<Long>()) }
    // Favourites are photo ids stored as strings under "favs" in the "gallery" preferences, and a
    // missing set reads as empty.
    val favs = remember { mutableStateOf(prefs.getStringSet("favs", null).orEmpty()) }
    val viewerIndex = remember { mutableStateOf<Int?>(null) }
    val dups = remember { mutableStateOf<List<List<Photo>>?>(null) }
    val sendPicker = remember { mutableStateOf(false) }
    val sendPath = remember { mutableStateOf<String?>(null) }
    val editUri = remember { mutableStateOf<Uri?>(null) }
    val collage = remember { mutableStateOf<List<Uri>?>(null) }
    val saved = remember { mutableStateOf<String?>(null) }
    val permLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { r ->
        GalleryPermissionsResultCallback(scope, granted, busy, context, photos)(r)
    }
    val deleteLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { r ->
        GalleryActivityResultCallback(model, scope, context, photos, selected, dups)(r)
    }
    val onSaved = GalleryEditorSavedCallback(model, editUri, collage, sendPath, saved)
    // With no album chosen every photo is shown; otherwise only photos whose bucket equals the
    // album name.
    val shown = photos.value.filter { album.value == null || it.bucket == album.value }
    // Selected ids are matched against both the shown photos and any duplicate groups, and
    // distinctBy counts a photo present in both once; an id matching neither, such as one hidden
    // by the album filter, is left out.
    val picked = (shown + dups.value.orEmpty().flatten()).filter { it.id in selected.value }.distinctBy { it.id }
    // Keyed on saved.value, so it runs once with null at start and again whenever
    // handleEditorSaved stores a new saved path.
    LaunchedEffect(saved.value) {
        val p = saved.value
        if (p == null) {
            // Without access the query still gives the app's own images.
            loadPhotosAfterPermission(busy, context, photos)
            if (!granted.value) permLauncher.launch(perms)
        } else {
            // The saved edit is the newest image and moves every photo along, so the viewer is closed.
            viewerIndex.value = null
            // The copy and the reload both run on the IO dispatcher, and the reloaded list
            // replaces photos in a single assignment.
            photos.value = withContext(Dispatchers.IO) {
                // The photo editor writes to the cache; edits are kept beside the collages in files/edited.
                File(p).takeIf { it.startsWith(context.cacheDir) }?.copyTo(File(context.filesDir, "edited/${File(p).name}"), true)
                reloadPhotos(context)
            }
        }
    }

    // The app's own files go at once; public ones through the system's delete request (Android 11+).
    fun delete(list: List<Photo>) {
        // Photos with a file scheme are the app's own files; the rest are MediaStore content uris.
        val (own, pub) = list.partition { it.uri.scheme == "file" }
        own.forEach { File(it.path).delete() }
        val uris = pub.map { it.uri }
        // On API 30 and up, public items go through the system delete request, and the result
        // returns through deleteLauncher to handleActivityResult; otherwise, including when only
        // own files were deleted, the list is refreshed directly in a coroutine.
        if (uris.isNotEmpty() && Build.VERSION.SDK_INT >= 30) {
            deleteLauncher.launch(IntentSenderRequest.Builder(MediaStore.createDeleteRequest(context.contentResolver, uris).intentSender).build())
        } else scope.launch { DeletePublicCount(uris, context)(); refreshAfterDelete(context, photos, selected, dups) }
    }

    // The editor takes the whole screen and is checked before the collage; returning early skips
    // the viewer, the grid and both dialogs.
    editUri.value?.let { u ->
        EditorScreen(u, model, { editUri.value = null }) { p, send -> onSaved(p, send) }
        return
    }
    // The collage canvas is 1080 by 1920 with one slot per uri; its last callback closes the
    // collage and opens the editor on the collage file's uri.
    collage.value?.let { uris ->
        CollageEditorScreen(1080, 1920, uris.size, uris, model, { collage.value = null }, { p, send -> onSaved(p, send) }) { p ->
            collage.value = null
            editUri.value = Uri.fromFile(File(p))
        }
        return
    }
    val open = viewerIndex.value
    // The viewer opens only while the index is inside shown, so an index left stale by a shorter
    // list falls through to the grid.
    if (open != null && open in shown.indices) {
        // The pager starts on the tapped photo, and its page count follows shown.size.
        val pager = rememberPagerState(open) { shown.size }
        val cur = shown.getOrNull(pager.currentPage)
        Column(Modifier.fillMaxSize().background(Color.Black)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                TextButton({ viewerIndex.value = null }) { Text("Close") }
                Text(cur?.name.orEmpty(), color = textC, maxLines = 1, modifier = Modifier.weight(1f))
                TextButton({
                    // Toggles the current photo's id in the set, then writes the whole set back;
                    // apply saves asynchronously.
                    cur?.id?.toString()?.let { id -> favs.value = if (id in favs.value) favs.value - id else favs.value + id }
                    prefs.edit().putStringSet("favs", favs.value).apply()
                }) { FavoriteToggleContent(cur) { favs.value.contains(it.id.toString()) }.invoke(this) }
                // cur?.isVideo == false is false when cur is null, so Edit appears only for a
                // known non-video photo.
                if (cur?.isVideo == false) TextButton({ editUri.value = cur.uri }) { Text("Edit") }
                // The send path is resolved on IO; a non-null result sets sendPath, which opens
                // the path dialog at the end of the screen.
                TextButton({ if (cur != null) scope.launch { sendPath.value = withContext(Dispatchers.IO) { context.resolveSendPath(cur) } } }) { Text("Send") }
            }
            HorizontalPager(pager, Modifier.weight(1f)) { page -> PhotoPageContent(shown).invoke(this, page) }
        }
    } else Column(Modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()), verticalAlignment = Alignment.CenterVertically) {
            if (!granted.value) TextButton({ permLauncher.launch(perms) }) { GalleryButtonLabel("Allow access")(this) }
            // All and Albums both clear the album filter and the duplicate results; they differ
            // only in albumsView.
            TextButton({ album.value = null; albumsView.value = false; dups.value = null }) { GalleryButtonLabel("All")(this) }
            TextButton({ album.value = null; albumsView.value = true; dups.value = null }) { GalleryButtonLabel("Albums")(this) }
            TextButton({
                scope.launch {
                    busy.value = true
                    // Duplicate search runs on IO while busy shows the progress bar; a non-null
                    // result switches the grid to duplicate groups.
                    dups.value = withContext(Dispatchers.IO) { findDuplicates(photos) }
                    busy.value = false
                }
            }) { GalleryButtonLabel("Duplicates")(this) }
            // Keeps the first photo of every group and deletes the rest; groups [a, b, c] and [d,
            // e] delete b, c and e.
            dups.value?.takeIf { it.isNotEmpty() }?.let { d ->
                TextButton({ delete(d.flatMap { it.drop(1) }) }) { GalleryButtonLabel("Delete extras")(this) }
            }
            // Shown even with nothing picked; an empty list is still non-null, so it opens the
            // collage editor with no uris.
            TextButton({ collage.value = picked.map { it.uri } }) { GalleryButtonLabel("Collage")(this) }
            if (picked.isNotEmpty()) {
                TextButton({ delete(picked) }) { GalleryButtonLabel("Delete")(this) }
                Button({ sendPicker.value = true }) { with(SelectedCountContent(selected)) { Content() } }
            }
        }
        if (busy.value) LinearProgressIndicator(Modifier.fillMaxWidth())
        val d = dups.value
        LazyVerticalGrid(GridCells.Adaptive(96.dp), Modifier.fillMaxSize()) {
            // The grid shows duplicate groups if present, otherwise album cards when Albums is on
            // and no album is chosen, otherwise month sections of shown.
            if (d != null) {
                if (d.isEmpty()) item(span = { GridItemSpan(maxLineSpan) }) { Text("No duplicates found", color = muted) }
                for (g in d) {
                    item(span = { GridItemSpan(maxLineSpan) }) { Text("${g.size} copies of ${g[0].name}", color = muted) }
                    items(g.size, ItemKeyLambda({ it.id }, g), ItemSpanLambda({ _, _ -> GridItemSpan(1) }, g), ItemContentTypeLambda(DefaultItemContentTypeLambda(), g)) { i ->
                        ItemContentLambda(g, selected.value, favs.value, { p ->
                            selected.value = if (p.id in selected.value) selected.value - p.id else selected.value + p.id
                        }) { p -> SelectPhoto(p, selected)() }.invoke(this, i)
                    }
                }
            } else if (albumsView.value && album.value == null) {
                // Albums are built from all photos, not only shown, grouped by bucket name and
                // ordered by AlbumSizeDescending.
                val albums = photos.value.groupBy { it.bucket }.entries.sortedWith(AlbumSizeDescending())
                items(albums.size, ItemKeyAt({ (it as Map.Entry<*, *>).key!! }, albums), ItemSpanAt({ _, _ -> GridItemSpan(1) }, albums), ItemContentTypeAt(DefaultContentType, albums)) { i ->
                    AlbumCardItem(albums, album)(this, i)
                }
            } else for ((month, group) in shown.groupBy { monthLabel(it.takenAt) }) {
                // groupBy keeps the order in which months first appear in shown; photos with
                // takenAt 0 get a null month and sit in a section with no header.
                if (month != null) item(span = { GridItemSpan(maxLineSpan) }) { MonthHeader(month).invoke(this) }
                items(group.size, GridKeyAt({ (it as Photo).id }, group), GridSpanAt({ _, _ -> GridItemSpan(1) }, group), GridContentTypeAt(NullGridContentType, group)) { i ->
                    PhotoCellItem(group, shown, selected, favs, viewerIndex)(this, i)
                }
            }
        }
    }
    // Dismissing the dialog clears the flag; the confirm slot is empty, so only contact buttons or
    // dismissal close it.
    if (sendPicker.value) AlertDialog({ sendPicker.value = false }, {}, text = {
        GalleryContactPickerContent(state.contacts, scope, shown, context, model, dups, selected, sendPicker).Content()
    }, containerColor = navy2)
    // The path dialog stays open while sendPath is non-null; a contact button or dismissal sets it
    // back to null.
    sendPath.value?.let { path ->
        AlertDialog({ sendPath.value = null }, {}, text = { GallerySendPathContent(state.contacts, model, path, sendPath)() }, containerColor = navy2)
    }
}

/** "March 2024" for a time in ms; null when the time is unknown (0). */
internal fun monthLabel(takenAt: Long): String? =
    if (takenAt > 0) SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(Date(takenAt)) else null

/** MediaStore images and videos plus the app's own images, newest first; no access gives only the latter. */
internal fun loadPhotos(context: Context): List<Photo> {
    val out = ArrayList<Photo>()
    val video = MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
    // runCatching turns a failed query, such as one without read access, into no MediaStore rows,
    // so the app's own images are still returned.
    runCatching {
        context.contentResolver.query(
            MediaStore.Files.getContentUri("external"),
            arrayOf("_id", "_display_name", "_data", "_size", "datetaken", "date_added", "media_type", "bucket_display_name"),
            "media_type IN (?, ?)", arrayOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.toString(), video.toString()), null,
        )?.use { c ->
            while (c.moveToNext()) {
                // Columns are read by position, so their order must match the projection: id,
                // name, data, size, datetaken, date_added, media_type, bucket.
                val id = c.getLong(0)
                val isVideo = c.getInt(6) == video
                // The content uri uses the collection matching the media type, so videos get a
                // video uri and images an image uri.
                val base = if (isVideo) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                // takenAt prefers datetaken in milliseconds; if it is 0 or less, date_added in
                // seconds is scaled, so date_added 60 gives 60000.
                out += Photo(
                    ContentUris.withAppendedId(base, id), id, c.getString(1) ?: "", c.getString(2) ?: "", c.getLong(3),
                    c.getLong(4).takeIf { it > 0 } ?: (c.getLong(5) * 1000), isVideo, c.getString(7) ?: "",
                )
            }
        }
    }
    // MediaStore rows and the app's images are merged before the single sort, so unknown times (0)
    // sort last.
    return (out + loadImagePhotos(context)).sortedByDescending { it.takenAt }
}

/** A square thumbnail: ✓ when selected, ★ when a favourite, ▶ on videos. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun PhotoCell(p: Photo, selected: Boolean, isFav: Boolean, onTap: () -> Unit, onLongPress: () -> Unit) {
    // Each cell is a padded square; a tap and a long press go to separate handlers.
    Box(Modifier.padding(1.dp).aspectRatio(1f).combinedClickable(onClick = onTap, onLongClick = onLongPress)) {
        AsyncImage(p.uri, p.name, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        if (p.isVideo) Text("▶", color = Color.White, modifier = Modifier.align(Alignment.Center))
        if (isFav) Text("★", color = bolt, modifier = Modifier.align(Alignment.TopEnd).padding(4.dp))
        if (selected) Text("✓", color = bolt, modifier = Modifier.align(Alignment.TopStart).padding(4.dp))
    }
}

/**
 * Access counts as granted if any requested permission was granted, for example images allowed but
 * video denied; only then is a load launched, and the Job is returned, or null.
 */
@Suppress("UNCHECKED_CAST")
internal fun handlePermissionsResult(scope: CoroutineScope, granted: MutableState<*>, busy: MutableState<*>, context: Context, photos: MutableState<*>, result: Map<*, *>): Any? {
    (granted as MutableState<Boolean>).value = result.values.any { it == true }
    return if (granted.value) scope.launch { loadPhotosAfterPermission(busy as MutableState<Boolean>, context, photos as MutableState<List<Photo>>) } else null
}

/**
 * Only RESULT_OK refreshes the list and shows the toast; a cancelled request leaves the photos and
 * selection unchanged.
 */
@Suppress("UNCHECKED_CAST")
internal fun handleActivityResult(model: MainViewModel, scope: CoroutineScope, context: Context, photos: MutableState<*>, selected: MutableState<*>, dups: MutableState<*>, result: ActivityResult): Any? =
    if (result.resultCode != Activity.RESULT_OK) null else scope.launch {
        refreshAfterDelete(context, photos as MutableState<List<Photo>>, selected as MutableState<Set<Long>>, dups as MutableState<List<List<Photo>>?>)
        model.toast("Deleted")
    }

/** An editor's result: closes it; then opens the send picker, or marks the image saved (the screen keeps it). */
@Suppress("UNCHECKED_CAST")
internal fun handleEditorSaved(model: MainViewModel, editUri: MutableState<*>, collage: MutableState<*>, sendPath: MutableState<*>, saved: MutableState<*>, path: String, send: Boolean): Any? {
    (editUri as MutableState<Uri?>).value = null
    (collage as MutableState<List<Uri>?>).value = null
    // Sending sets sendPath, which opens the path dialog; saving sets saved, which re-runs the
    // screen's load effect; only saving shows a toast.
    if (send) (sendPath as MutableState<String?>).value = path else (saved as MutableState<String?>).value = path
    return if (send) null else model.toast("Saved")
}

/**
 * Recomputes the picked photos the same way as the screen, so photos selected inside duplicate
 * groups are sent too.
 */
internal fun sendSelected(scope: CoroutineScope, shown: List<Photo>, model: MainViewModel, dups: MutableState<List<List<Photo>>?>, selected: MutableState<Set<Long>>, sendPicker: MutableState<Boolean>, context: Context, deviceId: String) {
    val picked = (shown + dups.value.orEmpty().flatten()).filter { it.id in selected.value }.distinctBy { it.id }
    // The picker closes before the async work starts, so it does not stay open while paths are
    // resolved.
    sendPicker.value = false
    scope.launch {
        // Photos whose send path cannot be resolved are dropped, so the package may hold fewer
        // paths than the selection.
        val paths = withContext(Dispatchers.IO) { picked.mapNotNull { context.resolveSendPath(it) } }
        val name = model.state.value.contacts.firstOrNull { it.deviceId == deviceId }?.name ?: deviceId
        model.pushPackage(deviceId, paths, null, null, name)
        // The selection is cleared only after pushPackage returns inside the coroutine; the
        // recipient name falls back to the raw deviceId when no contact matches.
        selected.value = emptySet()
    }
}
