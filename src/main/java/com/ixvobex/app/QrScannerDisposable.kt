/*
 * Releases the camera binding, barcode scanner and executor when a Compose disposable effect
 * leaves composition.
 */
package com.ixvobex.app

import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import com.google.mlkit.vision.barcode.BarcodeScanner
import java.util.concurrent.ExecutorService

class QrScannerDisposable(
    private val providerRef: MutableState<ProcessCameraProvider?>,
    private val scanner: BarcodeScanner,
    private val executor: ExecutorService,
) : DisposableEffectResult {
    override fun dispose() {
        // The provider state stays null until one is stored, and then unbinding is skipped.
        providerRef.value?.unbindAll()
        scanner.close()
        executor.shutdown()
    }
}
