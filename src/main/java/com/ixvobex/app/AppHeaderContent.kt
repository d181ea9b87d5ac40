/*
 * Draws the top app bar, but only while no person view is open: a menu button, a button that jumps
 * to Contacts, the current tab's title and a busy spinner. Every piece of state is a caller-owned
 * holder, so taps write it directly, and the dropdown's AppMenuContent gets the same tab,
 * personOpen and menuOpen holders.
 */
package com.ixvobex.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun AppHeaderContent(personOpen: MutableState<Boolean>, tab: MutableState<Tab>, menuOpen: MutableState<Boolean>, uiState: State<UiState>) {
// While personOpen is true, the whole header is skipped and nothing here renders.
if (!personOpen.value) {
Box(Modifier.fillMaxWidth().background(navy2).statusBarsPadding(), contentAlignment = Alignment.TopStart) {
Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 9.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
IconButton(onClick = { menuOpen.value = true }) {
Text("☰", color = textS, fontSize = 21.sp)
}
// Clearing personOpen and menuOpen along with switching the tab leaves the header shown and the
// dropdown closed.
IconButton(onClick = { tab.value = Tab.Contacts; personOpen.value = false; menuOpen.value = false }) {
Text("👤", fontSize = 18.sp)
}
// Contacts is titled "People" instead of its label; every other tab shows its own label.
val headerTitle = if (tab.value == Tab.Contacts) "People" else tab.value.label; Text(headerTitle, color = textC, fontWeight = FontWeight.Bold, fontSize = 19.sp)
Spacer(Modifier.weight(1f))
// The spinner shows while either busy flag is set.
if (uiState.value.busy || uiState.value.accountBusy) CircularProgressIndicator(Modifier.size(20.dp), color = bolt, strokeWidth = 2.dp)
}
DropdownMenu(expanded = menuOpen.value, onDismissRequest = { menuOpen.value = false }, containerColor = navy2) {
AppMenuContent(tab, personOpen, menuOpen)
}
}
}
}
