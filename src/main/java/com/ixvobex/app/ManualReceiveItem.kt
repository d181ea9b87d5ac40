/*
 * Shows a card that starts or stops a manual receiving mode by hand. The caller's receiving flag
 * sets the card text, button label and colours, and it picks the click branch. A click while
 * running sends ACTION_STOP to ReceiveService and clears the flag. A click while idle first
 * requests notification permission on API 33 and later, and it calls startWithStoragePermission
 * only once that permission is already granted.
 */
package com.ixvobex.app

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat

/**
 * Both permission launchers and the receiving state belong to the caller, and this class only
 * reads and writes them.
 */
internal class ManualReceiveItem(
    private val context: Context,
    private val notificationPermission: ManagedActivityResultLauncher<String, Boolean>,
    private val storagePermission: ManagedActivityResultLauncher<String, Boolean>,
    private val receiving: MutableState<Boolean>
) {
    @Composable
    fun LazyItemScope.content() {
        Card(
            modifier = Modifier.fillMaxWidth(),
            colors = CardDefaults.cardColors(containerColor = navy2)
        ) {
            Column(modifier = Modifier.padding(16.dp)) {
                Text("Manual receive fallback", color = textC, fontWeight = FontWeight.Bold)
                Text(
                    if (receiving.value) "Manual mode is open and visibly running." else "Normally you do nothing here: IxvoBex wakes and asks when a contact sends. Use this only if push notifications are unavailable.",
                    color = muted,
                    fontSize = 12.sp
                )
                Spacer(Modifier.height(10.dp))
                Button(
                    onClick = {
                        if (receiving.value) {
                            // The stop request reaches ReceiveService as an intent with
                            // ACTION_STOP set.
                            context.startService(
                                Intent(
                                    context,
                                    ReceiveService::class.java
                                ).setAction(ReceiveService.ACTION_STOP)
                            )
                            // The flag is cleared at once, without waiting for the service, so the
                            // card shows its idle text on the next recomposition.
                            receiving.value = false
                        } else if (Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(
                                context,
                                Manifest.permission.POST_NOTIFICATIONS
                            ) != PackageManager.PERMISSION_GRANTED
                        ) {
                            // This branch only launches the request and does not start receiving,
                            // so what follows the user's answer depends on the launcher's
                            // callback.
                            notificationPermission.launch(Manifest.permission.POST_NOTIFICATIONS)
                        } else {
                            // This branch runs below API 33 or when notifications are already
                            // granted, and it passes the storage launcher and the receiving flag
                            // on to that step.
                            startWithStoragePermission(
                                context,
                                storagePermission,
                                receiving
                            )
                        }
                    },
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (receiving.value) navy3 else bolt,
                        contentColor = if (receiving.value) textC else navy
                    )
                ) {
                    Text(if (receiving.value) "Stop manual mode" else "Open manual mode", fontWeight = FontWeight.Bold)
                }
            }
        }
        Spacer(Modifier.height(14.dp))
    }
}
