package com.ixvobex.app

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import uniffi.ixvobex_core.ContactEntry

/** Remembers the device as the send target and opens the file picker. */
class PickDeviceFile(
    private val device: ContactEntry,
    private val picker: ManagedActivityResultLauncher<String, Uri?>,
    private val target: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        target.value = device.deviceId
        picker.launch("*/*")
    }
}
