/*
 * Draws the "Me" tab's device section as one lazy-list item: a card for renaming this device, then
 * a header row with a button that refreshes linked device names. What is shown comes from the
 * UiState passed in, and clicks go to MainViewModel as renameDevice or refreshDevices calls. The
 * text being typed is held in the caller-owned renameState, so the save action reads its latest
 * value when clicked. The save button's green fill and the refresh button's disabled state follow
 * UiState flags.
 */
package com.ixvobex.app

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Per-item content of the "Me" tab's `LazyColumn`. */
class LinkedDevicesItem(
    private val state: UiState,
    private val vm: MainViewModel,
    private val renameState: MutableState<String>,
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // Rename this device.
        val renameColors = CardDefaults.cardColors(containerColor = navy2)
        Card(Modifier.fillMaxWidth(), colors = renameColors) {
            Column(Modifier.padding(16.dp)) {
                Text("Rename this device", color = textC, fontWeight = FontWeight.Bold)
                Text(
                    "This is the name your other devices will see.",
                    color = muted, fontSize = 12.sp,
                )
                Spacer(Modifier.height(10.dp))

                // Remembered with no keys, so TfField gets the same callback across
                // recompositions; each keystroke writes straight into renameState.
                val onRenameChange = remember<(String) -> Unit> { { t -> renameState.value = t } }
                TfField(renameState.value, onRenameChange, state.deviceName)
                Spacer(Modifier.height(8.dp))

                // Saves the trimmed name, ignoring blank input.
                val saveName = remember(vm) {
                    {
                        // The blank check runs on the untrimmed text: "  Pixel " is saved as
                        // "Pixel", while "   " sends nothing.
                        if (renameState.value.isNotBlank()) {
                            vm.renameDevice(renameState.value.trim())
                        }
                    }
                }
                // The fill is green only while state.nameSaveConfirmed is true and transparent
                // otherwise; the click itself does not set that flag.
                val renameSaveButtonColors = ButtonDefaults.outlinedButtonColors(
                    containerColor = if (state.nameSaveConfirmed) Color(0xFF1F9D67) else Color.Transparent,
                )
                OutlinedButton(
                    onClick = saveName,
                    colors = renameSaveButtonColors,
                ) {
                    // Sets the content color inside the button, so SaveNameLabel's text draws in
                    // this yellow unless it sets its own color.
                    CompositionLocalProvider(value = LocalContentColor provides Color(0xFFFFF176)) {
                        SaveNameLabel(state)
                    }
                }
            }
        }

        Spacer(Modifier.height(20.dp))
        // weight(1f) gives the label all leftover width, pushing the refresh button to the right
        // edge.
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text("Linked devices", Modifier.weight(1f), color = muted, fontSize = 12.sp)
            // Disabled while state.refreshingDevices is true, which also swaps the label to
            // "Refreshing…", so taps are ignored until the flag clears.
            OutlinedButton(
                // Keyed on vm, so the lambda is rebuilt only when the view model instance changes.
                onClick = remember<() -> Unit>(vm) { { vm.refreshDevices() } },
                enabled = !state.refreshingDevices,
                contentPadding = PaddingValues(horizontal = 10.dp, vertical = 4.dp),
                content = {
                    Text(
                        if (state.refreshingDevices) "Refreshing…" else "⟳ Refresh names",
                        fontSize = 11.sp, color = Bolt,
                    )
                },
            )
        }
        Spacer(Modifier.height(8.dp))
    }
}
