package com.ixvobex.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier

/** The app's start: the frame with its header, menu and snackbar around the current tab's screen. */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        IxvoBex.init(applicationContext)
        val vm: MainViewModel by viewModels()
        vm.load()
        setContent {
            var theme by remember { mutableStateOf(storedTheme(this@MainActivity)) }
            val palette = tfPalette(theme)
            applyTfPalette(palette)
            MaterialTheme(colorScheme = tfColorScheme(palette)) {
                App(vm, theme) { theme = it; saveTheme(this@MainActivity, it) }
            }
        }
    }
}

@Composable
fun App(vm: MainViewModel, theme: String, onThemeChange: (String) -> Unit) {
    val uiState = vm.state.collectAsState()
    val tab = rememberSaveable { mutableStateOf(Tab.Contacts) }
    val personOpen = remember { mutableStateOf(false) }
    val menuOpen = remember { mutableStateOf(false) }
    val snackbar = remember { SnackbarHostState() }
    val toast = uiState.value.toast
    // Each message shows once; clearing it lets the same text show again later.
    LaunchedEffect(toast) { toast?.let { snackbar.showSnackbar(it); vm.toast(null) } }
    Scaffold(
        topBar = { AppHeaderContent(personOpen, tab, menuOpen, uiState) },
        snackbarHost = { AppSnackbarContent(snackbar, personOpen) },
        containerColor = navy,
    ) { pad ->
        Box(Modifier.padding(pad)) {
            when (tab.value) {
                Tab.Settings -> SettingsScreen(theme, onThemeChange)
                Tab.About -> AboutScreen(uiState.value)
                Tab.Contacts -> PeopleScreen(uiState.value, vm, { personOpen.value = it }) { tab.value = Tab.Devices }
                Tab.Transfers -> TransfersScreen(uiState.value, vm)
                Tab.Files -> FmScreen(uiState.value, vm)
                Tab.Devices -> DevicesScreen(uiState.value, vm)
                Tab.Me -> MeScreen(uiState.value, vm)
                Tab.Receive -> AdvancedTransferScreen(uiState.value, vm)
                Tab.Photos -> GalleryScreen(uiState.value, vm)
            }
        }
    }
}

/** The ☰ menu: one entry per tab; choosing one also leaves the person view. */
@Composable
internal fun AppMenuContent(tab: MutableState<Tab>, personOpen: MutableState<Boolean>, menuOpen: MutableState<Boolean>) {
    Tab.entries.forEach { t ->
        DropdownMenuItem(
            text = { Text(t.label, color = textC) },
            leadingIcon = { Icon(t.icon, null, tint = bolt) },
            onClick = { tab.value = t; personOpen.value = false; menuOpen.value = false },
        )
    }
}
