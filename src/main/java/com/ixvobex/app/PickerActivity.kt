/*
 * Lets other apps pick files from this one. onCreate works out from the caller's intent whether
 * several items may be picked and which kinds were asked for (requestedKinds), then shows
 * PickerUI. PickerUI loads each tab's rows off the main thread, either from MediaStore (loadMedia)
 * or from the app's own files directory (loadSpace). A tap picks the item at once, toggles it in a
 * multi-selection, or, for one item over the size limit, opens a dialog that can swap the file for
 * a small note carrying a download link (resolvePath, then webLink, then linkAttachment). Every
 * route ends in returnPicked or the cancel callback, and both set the activity result and finish.
 */
package com.ixvobex.app

import android.app.Activity
import android.content.ClipData
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.FileProvider
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import uniffi.ixvobex_core.tfAccountCached
import uniffi.ixvobex_core.tfEnrolledPhone
import uniffi.ixvobex_core.tfFmCategory

/**
 * Picker surface for other apps: shows the picker UI and returns the picked
 * items' URIs with read permission granted, or a cancelled result.
 */
class PickerActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Initialise the core before any UI.
        IxvoBex.init(applicationContext)
        // A null intent and a missing extra both mean single-select, so the list rows act on one
        // tap.
        val multi = intent?.getBooleanExtra(
            Intent.EXTRA_ALLOW_MULTIPLE, false) ?: false
        // Kinds requested by the caller's intent.
        val wanted = requestedKinds(intent)
        // The lambdas below are built with remember keyed on the activity. Recompositions then
        // pass PickerUI the same callback objects instead of new ones.
        setContent {
            // Follow the app's theme.
            val palette = tfPalette(storedTheme(this@PickerActivity))
            applyTfPalette(palette)
            MaterialTheme(colorScheme = tfColorScheme(palette)) {
                // remember returns the inner lambda itself, not its result. The double braces are
                // what make onCancel a function.
                val onCancel = remember(this@PickerActivity) { {
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                } }
                val onPicked = remember(this@PickerActivity) { { items: List<PickItem> ->
                    returnPicked(items)
                } }
                // PickerUI never touches the activity directly. Picking and cancelling reach it
                // only through these two callbacks.
                PickerUI(multi, wanted, onCancel = onCancel, onPick = onPicked)
            }
        }
    }

    private fun returnPicked(items: List<PickItem>) {
        // An empty pick is reported exactly like the Cancel button, as RESULT_CANCELED with no
        // data.
        if (items.isEmpty()) {
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }
        val result = Intent()
        // One item goes back in Intent.data. Several items go back as ClipData, which has to be
        // created from its first uri, so the loop adds the rest starting at index 1. For example,
        // three items give newUri(items[0]) followed by addItem for items[1] and items[2].
        if (items.size == 1) {
            result.data = items[0].uri
        } else {
            val clip = ClipData.newUri(
                contentResolver, "IxvoBex", items[0].uri)
            for (i in 1 until items.size) {
                clip.addItem(ClipData.Item(items[i].uri))
            }
            result.clipData = clip
        }
        // The read grant covers both the data uri and every ClipData uri. The receiving app can
        // therefore open FileProvider and MediaStore uris it has no permission for on its own.
        result.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        setResult(Activity.RESULT_OK, result)
        finish()
    }
}

// Attach with IxvoBex: a file picker with Images/Videos/Audio/Documents
// tabs, a IxvoBex tab over the user's own stored files, and
// multi-select. It serves whatever kinds the invoking app asked for.

// Size above which email attachments are likely to bounce (25 MB).
private const val EMAIL_WARN_BYTES = 26_214_400L

/// MIME kinds an intent asked for: any "*/*" request means "show me
/// everything". An intent that asked for nothing specific shows
/// everything too.
internal fun requestedKinds(intent: Intent?): Set<String> {
    // Both the intent's own type and any EXTRA_MIME_TYPES array are collected, so a caller may ask
    // through either one or both.
    val asks =
        buildList {
            intent?.type?.let { add(it) }
            intent?.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)?.let { addAll(it) }
        }
    if (asks.isEmpty() || asks.any { it == "*/*" }) return setOf("image", "video", "audio", "document")
    return asks.mapTo(mutableSetOf()) {
        when {
            it.startsWith("image/") -> "image"
            it.startsWith("video/") -> "video"
            it.startsWith("audio/") -> "audio"
            else -> "document"
        }
    }
}

internal fun loadMedia(
    context: Context,
    kind: String,
    query: String,
    limit: Int = 500,
): List<PickItem> {
    // Items are looked up in the Files table of the external volume, and their uris are built from
    // that same table, so a row id always pairs with its collection.
    val collection = MediaStore.Files.getContentUri("external")
    // Any kind other than the three media kinds selects rows whose media_type is NONE. The
    // documents tab is built from these rows.
    val mediaType =
        when (kind) {
            "image" -> MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
            "video" -> MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
            "audio" -> MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO
            else -> MediaStore.Files.FileColumns.MEDIA_TYPE_NONE
        }
    // Selection values are bound as ? arguments rather than spliced into the SQL. The args list
    // must stay in the same order as the placeholders.
    val selection = StringBuilder("media_type = ?")
    val args = mutableListOf(mediaType.toString())
    if (query.isNotBlank()) {
        selection.append(" AND ${MediaStore.MediaColumns.DISPLAY_NAME} LIKE ?")
        // The query is wrapped in % to make a substring match: "beach" matches "my_beach_2.jpg". A
        // % or _ typed by the user still acts as a LIKE wildcard.
        args.add("%$query%")
    }
    if (kind == "document") selection.append(" AND ${MediaStore.MediaColumns.DISPLAY_NAME} IS NOT NULL")
    val cols =
        arrayOf(
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.SIZE,
        )
    val out = ArrayList<PickItem>()
    @Suppress("TooGenericExceptionCaught")
    try {
        context.contentResolver
            .query(
                collection,
                cols,
                selection.toString(),
                args.toTypedArray(),
                "${MediaStore.MediaColumns.DATE_MODIFIED} DESC",
            )?.use { c ->
                val idCol = c.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID)
                val nameCol = c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME)
                val sizeCol = c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE)
                // The limit check comes after moveToNext, and only rows that are actually added
                // raise out.size. Rows skipped for a null name or an unwanted kind do not use up
                // the 500.
                while (c.moveToNext() && out.size < limit) {
                    val name = c.getString(nameCol) ?: continue
                    // On the documents tab the kind comes from kindOfName of the display name. On
                    // the media tabs the row keeps the kind the tab was asked for.
                    val k = if (kind == "document") kindOfName(name) else kind
                    // The documents tab keeps only non-media kinds.
                    if (kind == "document" && k !in setOf("document", "archive", "app", "other")) continue
                    val uri = ContentUris.withAppendedId(collection, c.getLong(idCol))
                    out.add(PickItem(name, uri, c.getLong(sizeCol), k))
                }
            }
    } catch (e: Throwable) {
        // Any query failure leaves whatever was read so far; better than a crash.
    }
    // Rows come back newest first, because the query sorts by modification time descending.
    return out
}

private fun loadSpace(
    context: Context,
    query: String,
    kinds: Set<String>,
): List<PickItem> {
    // The absolute path of the files directory is the root handed to tfFmCategory for every kind.
    val root = context.filesDir.absolutePath
    // The requested kinds, at any depth (received files sit in inbox/); "document" covers the non-media kinds,
    // as on the documents tab. A listing failure shows an empty tab rather than an error.
    val entries = kinds.flatMap { if (it == "document") listOf(it, "archive", "app", "other") else listOf(it) }
        .flatMap { runCatching { tfFmCategory(root, it, 500u) }.getOrElse { emptyList() } }
    // getUriForFile throws for a file outside the paths configured for this authority. runCatching
    // turns that into null, and mapNotNull drops the entry rather than failing the whole tab.
    val auth = "${context.packageName}.fileprovider"
    return entries
        .filter { !it.isDir }
        .filter { query.isBlank() || it.name.contains(query, ignoreCase = true) }
        .mapNotNull { e ->
            @Suppress("TooGenericExceptionCaught")
            runCatching {
                // The item keeps its real path, so resolvePath can return it later without
                // copying.
                val uri = FileProvider.getUriForFile(context, auth, File(e.path))
                PickItem(e.name, uri, e.size.toLong(), e.kind, e.path)
            }.getOrNull()
        }
}

/// A local path for the item. IxvoBex-space files have one;
/// MediaStore files get streamed to cache first.
internal fun resolvePath(
    context: Context,
    item: PickItem,
): String? {
    // Items that already carry a path are returned as is. Only MediaStore items without one are
    // copied into the cache.
    item.path?.let { return it }
    // Any failure while opening or copying the stream gives null, and the link flow then reports
    // that the file could not be read.
    return runCatching {
        // The cache copy is named after the item, so a second copy with the same name overwrites
        // the first.
        val out = File(context.cacheDir, item.name)
        context.contentResolver.openInputStream(item.uri)?.use { input ->
            out.outputStream().use { input.copyTo(it) }
        }
        out.absolutePath
    }.getOrNull()
}

/// Big-file escape hatch: a tiny attachment CARRYING the download link.
/// The email stays small — the file transfers full-size through the
/// link. Returns a FileProvider uri for the note.
internal fun linkAttachment(
    context: Context,
    fileName: String,
    url: String,
): Uri {
    // The note is named after the file, for example "clip.mp4 — IxvoBex link.txt". A second
    // link for the same name overwrites it.
    val note = File(context.cacheDir, "$fileName — IxvoBex link.txt")
    // writeText replaces any existing content, so each call leaves a note holding only the latest
    // url.
    note.writeText(
        "Your file is waiting on IxvoBex:\n\n$url\n\n" +
            "Open the link in any browser to download \"$fileName\" — no app needed.\n" +
            "Sent with IxvoBex.\n",
    )
    // The note sits in cacheDir and is exposed through the same fileprovider authority that
    // loadSpace uses.
    return FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", note)
}

@Composable
internal fun PickerUI(
    multiSelect: Boolean,
    kinds: Set<String>,
    onCancel: () -> Unit,
    onPick: (List<PickItem>) -> Unit,
) {
    val context = LocalContext.current
    val uiScope = rememberCoroutineScope()
    // Computed once: a download link can only be offered when an account
    // is set up on this device.
    val accountReady =
        remember {
            runCatching { tfAccountCached() }.getOrNull() != null ||
                runCatching { tfEnrolledPhone() }.getOrNull() != null
        }
    // A non-null linkOffer is what shows the big-file dialog. linkBuilding locks that dialog while
    // a link is being made.
    var linkOffer by remember { mutableStateOf<PickItem?>(null) }
    var linkBuilding by remember { mutableStateOf(false) }
    // Tabs follow the kinds the invoking app asked for; the IxvoBex
    // tab is always there.
    val tabs =
        remember(kinds) {
            buildList {
                if ("image" in kinds) add("image" to "Images")
                if ("video" in kinds) add("video" to "Videos")
                if ("audio" in kinds) add("audio" to "Audio")
                if ("document" in kinds) add("document" to "Documents")
                add("space" to "IxvoBex")
            }
        }
    // first() cannot throw, because the IxvoBex tab is always added. The first requested kind
    // is the starting tab.
    var source by remember { mutableStateOf(tabs.first().first) }
    var query by remember { mutableStateOf("") }
    var items by remember { mutableStateOf(listOf<PickItem>()) }
    // The selection is keyed by uri, so tapping the same row twice removes it and a file can never
    // be counted twice.
    var selected by remember { mutableStateOf(mapOf<Uri, PickItem>()) }
    var loading by remember { mutableStateOf(false) }

    // A change to the tab or the search text cancels the running load and starts a new one. Each
    // keystroke therefore re-queries, and only the latest result is applied.
    LaunchedEffect(source, query) {
        loading = true
        items =
            withContext(Dispatchers.IO) {
                // The app's own tab searches every requested kind at once. A media tab passes its
                // own key as the single kind.
                if (source == "space") loadSpace(context, query, kinds) else loadMedia(context, source, query)
            }
        loading = false
    }

    Column(
        Modifier
            .fillMaxSize()
            .background(navy)
            .padding(14.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
            Text(
                "⚡ Attach with Thunder",
                color = textC,
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold,
            )
            Text("File", color = bolt, fontSize = 17.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.weight(1f))
            // This Cancel ends the whole picker with a cancelled result. The dialog's Cancel below
            // only closes the dialog.
            TextButton(onClick = onCancel) { Text("Cancel") }
        }
        Text("Find it by type or name — no folder maze.", color = muted, fontSize = 12.sp)
        Spacer(Modifier.height(10.dp))
        OutlinedTextField(
            value = query,
            onValueChange = { query = it },
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text("Search by name") },
            singleLine = true,
            colors =
                OutlinedTextFieldDefaults.colors(
                    focusedTextColor = textC,
                    unfocusedTextColor = textC,
                    focusedBorderColor = bolt,
                    unfocusedBorderColor = navy3,
                ),
        )
        Spacer(Modifier.height(8.dp))
        Row(
            Modifier.horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Switching tabs clears the selection, so a multi-pick always comes from one tab.
            tabs.forEach { (key, label) ->
                FilterChip(
                    selected = source == key,
                    onClick = {
                        source = key
                        selected = emptyMap()
                    },
                    label = { Text(label, fontSize = 12.sp) },
                    colors =
                        FilterChipDefaults.filterChipColors(
                            labelColor = textC,
                            selectedContainerColor = bolt,
                            selectedLabelColor = navy,
                        ),
                )
            }
        }
        Spacer(Modifier.height(8.dp))
        if (loading) LinearProgressIndicator(Modifier.fillMaxWidth(), color = bolt)
        LazyColumn(Modifier.weight(1f)) {
            items(items, key = { it.uri.toString() }) { item ->
                Row(
                    Modifier
                        .fillMaxWidth()
                        .clickable {
                            // The comparison is strictly greater than, so a file of exactly
                            // 26,214,400 bytes attaches directly, while one of 30,000,000 bytes
                            // opens the dialog first.
                            if (!multiSelect) {
                                // A single big file gets the link offer first.
                                if (item.size > EMAIL_WARN_BYTES) linkOffer = item else onPick(listOf(item))
                            } else {
                                // The selection map is rebuilt rather than changed in place.
                                // Assigning a new map is what makes Compose recompose the
                                // checkboxes and the total.
                                selected =
                                    if (item.uri in selected) selected - item.uri else selected + (item.uri to item)
                            }
                        }.padding(vertical = 10.dp, horizontal = 4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    if (multiSelect) {
                        Checkbox(
                            checked = item.uri in selected,
                            onCheckedChange = { checked ->
                                selected = if (checked) selected + (item.uri to item) else selected - item.uri
                            },
                        )
                    }
                    Column(Modifier.weight(1f)) {
                        Text(item.name, color = textC, fontSize = 14.sp, maxLines = 1)
                        Text(
                            "${item.kind} · ${fmtSize(item.size)}",
                            color = muted,
                            fontSize = 11.sp,
                        )
                    }
                }
            }
            // The empty-state row waits until loading is done, so it does not flash while a query
            // is still running.
            if (items.isEmpty() && !loading) {
                item {
                    Text(
                        if (query.isBlank()) {
                            "Nothing here yet."
                        } else {
                            "No match."
                        },
                        color = muted,
                        modifier = Modifier.padding(24.dp),
                    )
                }
            }
        }
        if (multiSelect) {
            // For example, two selected files of 15,728,640 bytes each total 31,457,280, which is
            // above the limit and shows the warning.
            // Picks made under an earlier search count too.
            val chosen = selected.values.toList()
            // The total is a Long sum of the item sizes. The warning uses the same strict
            // greater-than as the single-item check.
            val total = chosen.sumOf { it.size }
            if (total > EMAIL_WARN_BYTES) {
                Text(
                    "These total ${fmtSize(total)} — most email services cap " +
                        "attachments near 25 MB.",
                    color = bolt,
                    fontSize = 11.5.sp,
                    modifier = Modifier.padding(vertical = 4.dp),
                )
            }
            // onPick receives the chosen list from this composition, which matches what the button
            // label counts.
            Button(
                onClick = { onPick(chosen) },
                enabled = selected.isNotEmpty(),
                colors = ButtonDefaults.buttonColors(containerColor = bolt, contentColor = navy),
                modifier = Modifier.fillMaxWidth(),
            ) {
                Text("Attach ${selected.size} file(s)", fontWeight = FontWeight.Bold)
            }
        }
    }
    // The dialog is tied to the item captured in linkOffer, and it disappears once that is set
    // back to null.
    linkOffer?.let { big ->
        AlertDialog(
            onDismissRequest = { if (!linkBuilding) linkOffer = null },
            containerColor = navy2,
            title = { Text("That's ${fmtSize(big.size)}", color = textC) },
            text = {
                // The warning, then either the link progress, the link
                // offer, or a setup hint.
                Column {
                    Text(
                        "Most email services cap attachments near 25 MB, " +
                            "so this may bounce.",
                        color = muted,
                        fontSize = 13.sp,
                    )
                    if (linkBuilding) {
                        Spacer(Modifier.height(12.dp))
                        LinearProgressIndicator(Modifier.fillMaxWidth(), color = bolt)
                        Text(
                            "Preparing your link — keep IxvoBex open…",
                            color = muted,
                            fontSize = 12.sp,
                            modifier = Modifier.padding(top = 6.dp),
                        )
                    } else if (accountReady) {
                        Spacer(Modifier.height(10.dp))
                        Text(
                            "Instead, attach a download LINK — the file transfers " +
                                "full-size through transfer.example and your email stays tiny.",
                            color = bolt,
                            fontSize = 12.5.sp,
                        )
                    } else {
                        // No account, so no link option.
                        Spacer(Modifier.height(10.dp))
                        Text(
                            "Finish IxvoBex setup in the main app to attach a " +
                                "download link for big files.",
                            color = muted,
                            fontSize = 12.sp,
                        )
                    }
                }
            },
            confirmButton = {
                if (accountReady && !linkBuilding) {
                    // Only the accountReady branch shows this button. It starts the upload in the
                    // composable's own scope, so leaving the screen cancels it.
                    TextButton(onClick = {
                        linkBuilding = true
                        uiScope.launch {
                            @Suppress("TooGenericExceptionCaught", "SwallowedException")
                            try {
                                // Upload the file for a browser link, then attach a note carrying it.
                                val path = withContext(Dispatchers.IO) { resolvePath(context, big) } ?: error("Could not read ${big.name}")
                                // webLink receives the local path and 7u as given. The string it
                                // returns is written into the note.
                                val link = IxvoBex.webLink(path, 7u)
                                // The picked item is the note, not the big file. Its size is set
                                // to 0 and it keeps the original name and kind.
                                onPick(listOf(PickItem(big.name, linkAttachment(context, big.name, link), 0L, big.kind)))
                            } catch (e: Exception) {
                                // A failure shows the exception message, or a fixed text when
                                // there is none, and leaves the picker open so the user can choose
                                // again.
                                Toast
                                    .makeText(
                                        context,
                                        e.message ?: "Could not make a link",
                                        Toast.LENGTH_LONG,
                                    ).show()
                            }
                            // These resets run after both success and failure. After a success
                            // onPick has usually finished the activity already, so they matter
                            // mainly on the failure path.
                            linkBuilding = false
                            linkOffer = null
                        }
                    }) { Text("Send download link instead") }
                }
            },
            dismissButton = {
                if (!linkBuilding) {
                    Row {
                        // Attaching anyway hands back the full-size item unchanged, bypassing the
                        // link.
                        TextButton(onClick = {
                            linkOffer = null
                            onPick(listOf(big))
                        }) { Text("Attach anyway") }
                        // This Cancel only closes the dialog and keeps the current tab and search.
                        TextButton(onClick = { linkOffer = null }) { Text("Cancel") }
                    }
                }
            },
        )
    }
}
