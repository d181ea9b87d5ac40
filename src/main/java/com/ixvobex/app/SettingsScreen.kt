/*
 * Draws the settings and about screens in the app's state-backed colours. The settings list shows
 * one radio row per entry of themes. A row counts as selected when its key equals themeName.
 * Tapping a row only reports its key through onThemeChange, so the caller must store and apply the
 * theme before the selection moves. The about screen shows the installed version and the device
 * name from the UI state.
 */
package com.ixvobex.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Each entry is (key, title, subtitle). The key is compared with themeName and passed to
 * onThemeChange, and tfPalette treats any key but "daylight" as the dark palette.
 */
private val themes = listOf(
    Triple("dark", "Night", "Deep navy, easy on the eyes (default)"),
    Triple("daylight", "Daylight", "Light background for bright places"),
)

@Composable
fun SettingsScreen(themeName: String, onThemeChange: (String) -> Unit) {
    LazyColumn(Modifier.padding(12.dp)) {
        item { Text("Theme", color = bolt, fontSize = 18.sp, fontWeight = FontWeight.Bold) }
        items(themes.size, contentType = SettingsItemContentType({ null }, themes)) { i ->
            with(SettingsThemeItem(themes, themeName, onThemeChange)) { invoke(i) }
        }
    }
}

@Composable
internal fun SettingsThemeItemContent(themeName: String, name: String, onThemeChange: (String) -> Unit, title: String, subtitle: String) {
    Row(Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
        // Selection needs an exact string match, so a stored name that is not in themes leaves
        // every button off.
        RadioButton(themeName == name, { onThemeChange(name) }, colors = RadioButtonDefaults.colors(bolt, muted))
        Column {
            Text(title, color = textC, fontWeight = FontWeight.Bold)
            Text(subtitle, color = muted, fontSize = 12.sp)
        }
    }
}

@Composable
fun AboutScreen(state: UiState) {
    val context = LocalContext.current
    // Flag 0 asks for no extra package details, only the basic info that holds versionName.
    val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName
    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("IxvoBex", color = bolt, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Text("Version $version", color = muted)
        Text("Sends files, photos, voice and notes straight to your people and your own devices.", color = textC)
        Text("This device is “${state.deviceName}”", color = textC, fontSize = 13.sp)
    }
}
