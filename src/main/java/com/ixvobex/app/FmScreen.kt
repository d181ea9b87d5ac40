package com.ixvobex.app

import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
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
import androidx.compose.ui.window.Dialog
import androidx.documentfile.provider.DocumentFile
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import uniffi.ixvobex_core.FileHit
import uniffi.ixvobex_core.HealthSummary

private val cats = listOf(
    Triple("image", "🖼 Images", "Pictures on this phone"),
    Triple("video", "🎬 Videos", "Videos on this phone"),
    Triple("audio", "🎵 Audio", "Music and recordings on this phone"),
    Triple("document", "📄 Documents", "Documents, archives and other files"),
)

/** The File manager tab: home (space, picked folder, categories, health, search), then a listing with actions. */
@Composable
fun FmScreen(state: UiState, vm: MainViewModel) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val space = ctx.filesDir
    val view = remember { mutableStateOf("home") }
    val dir = remember { mutableStateOf(space.absolutePath) }
    val showAll = remember { mutableStateOf(false) }
    val cat = remember { mutableStateOf("") }
    val treeDir = remember { mutableStateOf<DocumentFile?>(null) }
    val list = remember { mutableStateOf(listOf<FmItem>()) }
    val selected = remember { mutableStateOf(setOf<String>()) }
    val busy = remember { mutableStateOf(false) }
    val health = remember { mutableStateOf<HealthSummary?>(null) }
    val previewItem = remember { mutableStateOf<FmItem?>(null) }
    val pending = remember { mutableStateOf(listOf<FmItem>()) }
    val sendPicker = remember { mutableStateOf(false) }
    val treeOp = remember { mutableStateOf("copy") }
    val naming = remember { mutableStateOf<String?>(null) }
    val query = remember { mutableStateOf("") }
    val picked = list.value.filter { it.key in selected.value }
    val reload: () -> Unit = { scope.launch { fmReload(busy, ctx, view, dir, showAll, cat, space, treeDir, list, selected) } }

    val browseLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocumentTree()) { uri ->
        if (uri != null) {
            treeDir.value = DocumentFile.fromTreeUri(ctx, uri)
            view.value = "tree"
            scope.launch { BrowseLauncherReload(busy, ctx, view, dir, showAll, cat, space, treeDir, list, selected)() }
        }
    }
    val deleteLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) {
        pending.value = emptyList()
        selected.value = emptySet()
        scope.launch { DeleteLauncherReload(busy, ctx, view, dir, showAll, cat, space, treeDir, list, selected)() }
    }
    val treeLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocumentTree()) { uri ->
        if (uri != null) scope.launch {
            runTreeOperation(vm, treeOp.value, picked, busy, ctx, uri, deleteLauncher, scope, pending, selected, view, dir, showAll, cat, space, treeDir, list)
        }
    }
    val permLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        scope.launch { reloadAfterPermission(busy, ctx, view, dir, showAll, cat, space, treeDir, list, selected) }
    }
    // Up one folder; from the top of a view, back to home.
    val goUp: () -> Unit = {
        val parent = treeDir.value?.parentFile
        if (view.value == "space" && dir.value != space.absolutePath) {
            dir.value = File(dir.value).parent ?: space.absolutePath
            reload()
        } else if (view.value == "tree" && parent != null) {
            treeDir.value = parent
            reload()
        } else {
            view.value = "home"
            selected.value = emptySet()
        }
    }
    BackHandler(view.value != "home", goUp)

    Column(Modifier.fillMaxSize().padding(horizontal = 12.dp)) {
        if (busy.value) LinearProgressIndicator(Modifier.fillMaxWidth(), color = bolt)
        if (view.value != "home") {
            val where = when (view.value) {
                "space" -> dir.value.removePrefix(space.parent ?: "")
                "tree" -> treeDir.value?.name ?: ""
                else -> cats.firstOrNull { it.first == cat.value }?.second ?: cat.value
            }
            Text(where, color = textC, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 6.dp))
            Row(Modifier.horizontalScroll(rememberScrollState()), verticalAlignment = Alignment.CenterVertically) {
                TextButton(goUp) { Text("⬅ Up") }
                if (view.value != "cat") {
                    TextButton({ naming.value = "New folder" }) { Text("New folder") }
                    TextButton({ showAll.value = !showAll.value; reload() }) { Text(if (showAll.value) "Hide hidden" else "Show hidden") }
                }
                if (view.value == "space") TextButton({ vm.indexFolder(dir.value) }) { Text("Index") }
            }
            if (picked.isNotEmpty()) Row(Modifier.horizontalScroll(rememberScrollState())) {
                TextButton({ sendPicker.value = true }) { Text("Send") }
                TextButton({ treeOp.value = "copy"; treeLauncher.launch(null) }) { Text("Copy to") }
                TextButton({ treeOp.value = "move"; treeLauncher.launch(null) }) { Text("Move to") }
                if (picked.size == 1 && view.value != "cat") TextButton({ naming.value = "Rename" }) { Text("Rename") }
                TextButton({
                    scope.launch {
                        val public = picked.filter { it.document == null && it.uri != null }
                        withContext(Dispatchers.IO) { DeleteSelectedTask(picked.filter { it.path.isNotEmpty() }, picked.filter { it.document != null })() }
                        if (public.isEmpty()) {
                            selected.value = emptySet()
                            fmReload(busy, ctx, view, dir, showAll, cat, space, treeDir, list, selected)
                        } else deletePublic(ctx, deleteLauncher, scope, pending, vm, selected, busy, view, dir, showAll, cat, space, treeDir, list, public)
                    }
                }) { Text("Delete") }
            }
        }
        if (view.value != "home") naming.value?.let { title ->
            var name by remember(title) { mutableStateOf(if (title == "Rename") picked.firstOrNull()?.name.orEmpty() else "") }
            Row(verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(name, { name = it }, Modifier.weight(1f), singleLine = true, label = { Text(title) })
                TextButton({
                    naming.value = null
                    val one = picked.firstOrNull()
                    scope.launch {
                        if (title == "Rename" && one != null) renameItem(one, name, vm, busy, ctx, view, dir, showAll, cat, space, treeDir, list, selected)
                        else createFolder(name, view, treeDir, dir, vm, busy, ctx, showAll, cat, space, list, selected)
                    }
                }) { Text("OK") }
                TextButton({ naming.value = null }) { Text("Cancel") }
            }
        }
        LazyColumn(Modifier.weight(1f)) {
            if (view.value == "home") {
                item { FmSpaceCard(view, dir, space, scope, showAll, cat, ctx, busy, treeDir, list, selected) }
                item { FmBrowseCard(browseLauncher) }
                items(cats.size) { i -> CategoryCardItem(cats, view, cat, ctx, permLauncher, scope, dir, showAll, space, busy, treeDir, list, selected)(this, i) }
                item {
                    Card(Modifier.fillMaxWidth().padding(vertical = 4.dp), colors = CardDefaults.cardColors(navy2)) {
                        Column(Modifier.padding(10.dp)) {
                            Text("Storage health", color = textC, fontWeight = FontWeight.Bold)
                            health.value?.let { h ->
                                Text("${h.totalFiles} files · ${fmtSize(h.totalBytes)}", color = textC, fontSize = 12.sp)
                                h.breakdown.forEach { Text("${it.kind}: ${it.files} · ${fmtSize(it.bytes)}", color = muted, fontSize = 11.sp) }
                                h.largest.forEach { Text("Largest: ${it.name} · ${fmtSize(it.size)}", color = muted, fontSize = 11.sp) }
                                Text("${h.duplicates.size} duplicate group(s), ${fmtSize(h.dupWasted)} wasted", color = textC, fontSize = 12.sp)
                                h.duplicates.forEach { d -> Text(d.paths.joinToString(" = ") { File(it).name }, color = muted, fontSize = 11.sp) }
                            }
                            FmHealthButton(scope, space, busy, health)
                        }
                    }
                }
                item {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        OutlinedTextField(query.value, { query.value = it }, Modifier.weight(1f), singleLine = true, placeholder = { Text("Search indexed files") })
                        TextButton({ vm.search(query.value) }) { Text("Search") }
                    }
                }
                val hits = state.searchResults
                items(hits.size, key = HitKeyAt({ it.path }, hits), contentType = HitContentTypeAt(NullHitContentType, hits)) { i ->
                    with(HitCardItem(hits, ctx, vm, previewItem)) { invoke(i) }
                }
            } else items(list.value, key = { it.key }) { f ->
                Row(
                    Modifier.fillMaxWidth().clickable {
                        when {
                            !f.isDir -> OpenItemAction(f, previewItem, ctx, vm)()
                            view.value == "tree" -> { treeDir.value = f.document; reload() }
                            else -> { dir.value = f.path; reload() }
                        }
                    },
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Checkbox(f.key in selected.value, { selected.value = if (it) selected.value + f.key else selected.value - f.key })
                    Column(Modifier.weight(1f)) {
                        Text((if (f.isDir) "📁 " else "") + f.name, color = textC, fontSize = 14.sp, maxLines = 1)
                        if (!f.isDir) Text("${f.kind} · ${fmtSize(f.size)}", color = muted, fontSize = 11.sp)
                    }
                }
            }
        }
    }
    previewItem.value?.let {
        Dialog({ previewItem.value = null }) {
            Card(colors = CardDefaults.cardColors(navy2)) { PreviewItemContent(ctx, it, vm, previewItem).Content() }
        }
    }
    if (sendPicker.value) AlertDialog(
        onDismissRequest = { sendPicker.value = false },
        confirmButton = {},
        title = { Text("Send to") },
        text = { FmPeopleColumnContent(state.contacts, scope, ctx, vm, list, selected, sendPicker).Content() },
    )
}

/** Title and subtitle of a file manager card. */
@Composable
internal fun ItemCardBody(name: String, subtitle: String) {
    Column(Modifier.padding(horizontal = 10.dp, vertical = 8.dp)) {
        Text(name, fontSize = 14.sp, fontWeight = FontWeight.Bold, color = textC)
        Text(subtitle, fontSize = 10.sp, color = muted)
    }
}

/** A search hit's card body: its name, then size and path. */
internal class HitCardBody(private val hit: FileHit) {
    @Composable
    operator fun invoke() = ItemCardBody(hit.name, "${fmtSize(hit.size)} · ${hit.path}")
}
