/*
 * Shows the Compose screens for linking devices and receiving files, with every action going
 * through MainViewModel and every value read from UiState. DevicesScreen builds a scrolling list
 * with a contact-file panel, an account-invite button, rows added by DevicesScreenLambda and the
 * known devices. While state.scanning is set, QrScanner takes over the screen. It feeds camera
 * frames to ML Kit and hands back the first code starting with tfpair1: or tfaccount1:, which
 * useCode routes to the view model. DropCard creates a browser drop link and draws it with
 * QrImage, and startWithStoragePermission starts ReceiveService only once old Android versions
 * have storage access.
 */
package com.ixvobex.app

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import java.io.File
import java.util.concurrent.Executors

@Composable
fun DevicesScreen(state: UiState, model: MainViewModel) {
    // The clipboard is shared by the contact panel's copy callback and by DevicesScreenLambda.
    val clipboard = LocalClipboardManager.current
    val context = LocalContext.current
    // rememberSaveable keeps the typed value across configuration changes; it is only handed on to
    // DevicesScreenLambda.
    val codeInput = rememberSaveable { mutableStateOf("") }
    // Nearby hosting starts only once Wi-Fi Direct access is granted.
    val nearbyPermissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { granted ->
        if (granted.values.all { it }) NearbyManager.startHosting(context.applicationContext)
        else model.toast("Nearby hosting needs Wi-Fi Direct access.")
    }
    // Back is intercepted only while an invite is pending; otherwise it falls through to the
    // normal back handling.
    BackHandler(state.accountInvite != null) { model.stopAccountInvite() }
    // Leaving this screen always ends any pending invite, the scanner and nearby hosting.
    DisposableEffect(Unit) { onDispose { model.stopAccountInvite(); model.stopScanner(); NearbyManager.stop(context.applicationContext) } }
    // While scanning, the scanner replaces the whole screen; a code it reads ends the scan.
    if (state.scanning) {
        // Stopping the scanner first clears state.scanning, so the list comes back while the code
        // is handled.
        QrScanner(onCancel = { model.stopScanner() }, onCode = { model.stopScanner(); useCode(model, it) })
        // The effects above are registered before this early return, so switching into scan mode
        // does not dispose them or stop nearby hosting.
        return
    }
    // Items appear in order: intro text, contact panel, invite button, the lambda's rows, then the
    // device list or its empty message.
    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
        contentPadding = PaddingValues(vertical = 18.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        item {
            Text(
                "Connect devices and manage trusted contacts",
                color = muted,
                fontSize = 13.sp,
            )
        }
        item {
            // Each callback forwards to the view model; copying also puts the given text on the
            // clipboard before the toast.
            ContactFilePanel(
                state = state,
                model = model,
                onExport = { model.exportContact() },
                onCopy = { text ->
                    clipboard.setText(AnnotatedString(text))
                    model.toast("Contact file export is ready to share")
                },
                onScan = { model.startScanner() },
                onPaste = { payload -> model.importContact(payload) },
            )
        }
        item {
            Button(
                onClick = { model.startAccountInvite() },
                modifier = Modifier.fillMaxWidth(),
            ) { Text("New device: create a link + QR code", maxLines = 1) }
        }
        // The returned function is invoked with this LazyListScope as its receiver, so any items
        // it adds sit between the invite button and the device rows.
        DevicesScreenLambda(state, context, codeInput, model, clipboard, nearbyPermissionLauncher)(this)
        if (state.myDevices.isEmpty()) {
            item {
                Text(
                    "No other device online yet. Scan their linking code above.",
                    color = muted,
                    fontSize = 12.sp,
                )
            }
        } else {
            // Keying rows by id keeps each row's state attached to the same device when the list
            // changes; LazyColumn requires these keys to be unique.
            items(state.myDevices, key = { it.id }) { peer ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(peer.name, modifier = Modifier.weight(1f))
                    Button(onClick = { model.sendAllToDevice(peer) }) { Text("→ send all") }
                }
            }
        }
    }
}

/**
 * The whitespace is trimmed only for the prefix test, and the untrimmed code is passed on: "
 * tfaccount1:x" goes to joinAccount as " tfaccount1:x". Every other string, tfpair1: included,
 * goes to pairWithCode.
 */
internal fun useCode(model: MainViewModel, code: String) =
    if (code.trim().startsWith("tfaccount1:")) model.joinAccount(code) else model.pairWithCode(code)

internal fun startReceiving(context: Context, running: MutableState<Boolean>) {
    // running is set right after the start request, without waiting for the service to report
    // back.
    ContextCompat.startForegroundService(context, Intent(context, ReceiveService::class.java))
    running.value = true
}

internal fun startWithStoragePermission(
    context: Context,
    storage: ManagedActivityResultLauncher<String, Boolean>,
    running: MutableState<Boolean>,
) {
    // Android 9 and older need write access to external storage before
    // receiving; Android 10+ skips it.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P &&
        ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED
    ) {
        // This path leaves running unchanged, so receiving begins only if the storage launcher's
        // result callback starts it.
        storage.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    } else {
        startReceiving(context, running)
    }
}

@Composable
fun DropCard(state: UiState, model: MainViewModel) {
    val context = LocalContext.current
    val clipboard = LocalClipboardManager.current
    // App-private, not the system Downloads provider
    val inbox = remember {
        // remember runs this once per composition. mkdirs does nothing when the folder already
        // exists, and the absolute path is what startDrop receives.
        File(context.filesDir, "inbox").apply { mkdirs() }.absolutePath
    }
    Card(modifier = Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = navy2)) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text("Receive from anyone", color = bolt, fontWeight = FontWeight.Bold)
            Text(
                "Create a link. The other person opens it in any browser and chooses what to send.",
                color = muted,
                fontSize = 12.sp,
            )
            Spacer(Modifier.height(12.dp))
            // Copying the property into a local lets the null check smart-cast drop for the whole
            // else branch.
            val drop = state.drop
            if (drop == null) {
                Button(
                    onClick = { model.startDrop(inbox) },
                    colors = ButtonDefaults.buttonColors(containerColor = bolt, contentColor = navy),
                ) { Text("Create send-one-thing link") }
            } else {
                Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                    // QrImage draws nothing if qrModules holds fewer than qrSize² entries.
                    QrImage(drop.qrSize.toInt(), drop.qrModules)
                }
                Spacer(Modifier.height(10.dp))
                Text(drop.url, color = textC, fontSize = 12.sp, fontFamily = FontFamily.Monospace)
                Spacer(Modifier.height(8.dp))
                Row(verticalAlignment = Alignment.Top) {
                    OutlinedButton(onClick = {
                        clipboard.setText(AnnotatedString(drop.url))
                    }) { Text("Copy link") }
                    Spacer(Modifier.width(8.dp))
                    TextButton(onClick = { model.stopDrop() }) { Text("Close drop") }
                }
                Spacer(Modifier.height(8.dp))
                Text(
                    "Browser transfers are encrypted while stored and deleted after they arrive. App-to-app transfers remain end-to-end encrypted.",
                    color = muted,
                    fontSize = 11.sp,
                )
                if (state.dropArrivals.isNotEmpty()) {
                    Spacer(Modifier.height(10.dp))
                    // Each arrival is listed by its name string, in the order the list holds them.
                    state.dropArrivals.forEach { name ->
                        Text("✔ $name", color = green, fontSize = 12.sp)
                    }
                    Text("Saved in the app's inbox folder.", color = muted, fontSize = 11.sp)
                }
            }
        }
    }
}

/** Render a QR matrix as crisp vector squares. */
@Composable
fun QrImage(side: Int, modules: List<Boolean>, modifier: Modifier = Modifier, sizeDp: Int = 240) {
    // A non-positive side or a short module list draws nothing at all, rather than reading past
    // the list.
    if (side <= 0 || modules.size < side * side) return
    Canvas(
        modifier = modifier.size(sizeDp.dp).clip(RoundedCornerShape(12.dp)),
    ) {
        val quiet = 2
        // A two-cell quiet margin sits on every side. For example, side 21 on a 600 px canvas
        // gives 600 / 25 = 24 px cells, and the code starts 48 px in.
        val cell = size.minDimension / (side + quiet * 2)
        // A white fill covers the whole canvas, so the quiet margin is light as well.
        drawRect(Color.White, size = size)
        for (row in 0 until side) for (col in 0 until side) {
            // The modules are row-major: entry row * side + col is dark when true.
            if (modules[row * side + col]) {
                // The extra half pixel makes neighbouring squares overlap, so fractional cell
                // sizes leave no faint seams between them.
                drawRect(
                    color = Color(0xFF0B1020),
                    topLeft = Offset((col + quiet) * cell, (row + quiet) * cell),
                    size = Size(cell + 0.5f, cell + 0.5f),
                )
            }
        }
    }
}

/**
 * In-app QR scanner (CameraX + ML Kit). A device or account linking
 * code → onCode; cancel returns through onCancel.
 */
@Composable
fun QrScanner(onCancel: () -> Unit, onCode: (String) -> Unit) {
    // Back behaves like Cancel
    BackHandler(onBack = onCancel)
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // This starts from the current grant, so an already-granted camera shows the preview at once.
    var permission by remember {
        mutableStateOf(
            ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED,
        )
    }
    var deniedOnce by remember { mutableStateOf(false) }
    val askPermission = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { granted ->
        permission = granted
        // This is set after any answer, even a grant, but its message shows only while permission
        // is false.
        deniedOnce = true
    }
    // The permission is requested once, when the scanner first enters composition.
    LaunchedEffect(Unit) { if (!permission) askPermission.launch(Manifest.permission.CAMERA) }

    // Frames are analysed on one background thread, and remember keeps the same executor across
    // recompositions.
    val executor = remember { Executors.newSingleThreadExecutor() }
    val scanner = remember { BarcodeScanning.getClient() }
    // The holder is filled asynchronously once the provider is ready, so it can still be null when
    // the effect is disposed.
    val providerHolder = remember { mutableStateOf<ProcessCameraProvider?>(null) }
    // The holder, ML Kit client and executor are passed to QrScannerDisposable, whose result
    // serves as this effect's dispose handler.
    DisposableEffect(Unit) { QrScannerDisposable(providerHolder, scanner, executor) }

    Column(modifier = Modifier.fillMaxSize().padding(16.dp)) {
        Text("Point at the other device's code", color = bolt, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(12.dp))
        if (permission) {
            AndroidView(
                modifier = Modifier.weight(1f).fillMaxWidth().clip(RoundedCornerShape(16.dp)),
                factory = { ctx ->
                    val previewView = PreviewView(ctx)
                    val providerFuture = ProcessCameraProvider.getInstance(ctx)
                    providerFuture.addListener({
                        // The listener runs on the main executor after the future completes, so
                        // get() does not block here.
                        val provider = providerFuture.get()
                        providerHolder.value = provider
                        val preview = Preview.Builder().build().also {
                            it.setSurfaceProvider(previewView.surfaceProvider)
                        }
                        // KEEP_ONLY_LATEST drops frames that arrive while one is still open, so
                        // slow detection never queues a backlog.
                        val analysis = ImageAnalysis.Builder()
                            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                            .build()
                        // Shared by the analyzer and ML Kit's success callback, this flag stops a
                        // second code from being delivered once one has been accepted.
                        var delivered = false
                        analysis.setAnalyzer(executor) { proxy ->
                            val mediaImage = proxy.image
                            // Each proxy must be closed, or CameraX stops sending frames. An
                            // analysed frame closes on ML Kit completion, and a skipped one closes
                            // right away.
                            if (mediaImage != null && !delivered) {
                                val input = InputImage.fromMediaImage(
                                    mediaImage,
                                    proxy.imageInfo.rotationDegrees,
                                )
                                scanner.process(input)
                                    .addOnSuccessListener { codes ->
                                        val value = codes.firstOrNull {
                                            // This picks the first barcode that is text-typed or
                                            // has a raw value. If that barcode's rawValue is null,
                                            // the frame yields nothing.
                                            it.valueType == Barcode.TYPE_TEXT || it.rawValue != null
                                        }?.rawValue
                                        // QR codes without either linking prefix are ignored and
                                        // scanning goes on.
                                        if (value != null &&
                                            (value.startsWith("tfpair1:") || value.startsWith("tfaccount1:")) &&
                                            !delivered
                                        ) {
                                            delivered = true
                                            // The camera is unbound first, and the callback is
                                            // posted to the view's UI thread, so onCode runs after
                                            // the current analysis callback returns.
                                            provider.unbindAll()
                                            previewView.post { onCode(value) }
                                        }
                                    }
                                    .addOnCompleteListener { proxy.close() }
                            } else {
                                proxy.close()
                            }
                        }
                        // Clearing earlier bindings before rebinding prevents conflicts when the
                        // provider already holds use cases.
                        provider.unbindAll()
                        provider.bindToLifecycle(
                            lifecycleOwner,
                            CameraSelector.DEFAULT_BACK_CAMERA,
                            preview,
                            analysis,
                        )
                    }, ContextCompat.getMainExecutor(ctx))
                    previewView
                },
            )
        } else {
            Box(
                modifier = Modifier.weight(1f).fillMaxWidth(),
                contentAlignment = Alignment.Center,
            ) {
                // The fallback message appears only after a denial; before any answer the user
                // sees the waiting text.
                Text(
                    if (deniedOnce) "Camera access is off, so scanning isn't available. You can still paste the code from the other device."
                    else "Waiting for camera permission…",
                    color = muted,
                    fontSize = 13.sp,
                )
            }
        }
        Spacer(Modifier.height(12.dp))
        // Cancel calls the same onCancel as the back handler.
        OutlinedButton(onClick = onCancel, modifier = Modifier.fillMaxWidth()) { Text("Cancel") }
    }
}
