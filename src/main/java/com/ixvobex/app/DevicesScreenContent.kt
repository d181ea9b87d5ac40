package com.ixvobex.app

import android.Manifest
import android.content.Context
import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.unit.sp

/**
 * The Add device tab's items under its new-device button: the invitation card, the use-a-code card and, when the
 * core offers nearby mode, Wi-Fi Direct hosting (started once its permission is granted, stopped on leaving).
 */
fun devicesScreenContent(
    state: UiState,
    context: Context,
    otherDeviceCodeInput: MutableState<String>,
    model: MainViewModel,
    clipboard: ClipboardManager,
    nearbyPermissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    scope: LazyListScope,
) = with(scope) {
    item { DevicesItemContent(state, model, clipboard)(this) }
    item { LegacyDevicesScreenCardItem(otherDeviceCodeInput, model, state) }
    if (NearbyManager.available()) item {
        val nearby by NearbyManager.state.collectAsState()
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                when (val s = nearby) {
                    is NearbyManager.State.Hosting -> "Nearby: hosting at ${s.groupOwnerIp}"
                    is NearbyManager.State.Error -> "Nearby: ${s.message}"
                    NearbyManager.State.CreatingGroup -> "Nearby: starting…"
                    NearbyManager.State.Idle -> "Nearby: off"
                },
                Modifier.weight(1f), color = muted, fontSize = 12.sp,
            )
            if (nearby == NearbyManager.State.Idle) TextButton({
                nearbyPermissionLauncher.launch(arrayOf(if (Build.VERSION.SDK_INT >= 33) Manifest.permission.NEARBY_WIFI_DEVICES else Manifest.permission.ACCESS_FINE_LOCATION))
            }) { Text("Host nearby") }
            else TextButton({ NearbyManager.stop(context.applicationContext) }) { Text("Stop") }
        }
    }
}
