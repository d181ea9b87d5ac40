package com.ixvobex.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The contact-file panel: export this device's contact file and copy its text, import another's by pasting it, or
 * scan another device's code.
 */
@Composable
fun ContactFilePanel(
    state: UiState,
    model: MainViewModel,
    onExport: () -> Unit,
    onCopy: (String) -> Unit,
    onScan: () -> Unit,
    onPaste: (String) -> Unit,
) = Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
    var pasted by rememberSaveable { mutableStateOf("") }
    SectionLabel("Contact file")
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        Button(onExport) { Text("Export my contact") }
        OutlinedButton(onScan) { Text("Scan a code") }
    }
    // The copy button shows once there is an export to copy.
    state.transferCode?.let { code ->
        Text(code, color = textC, fontSize = 11.sp, fontFamily = FontFamily.Monospace)
        OutlinedButton({ onCopy(code) }) { Text("Advanced: copy export text") }
    }
    TfField(pasted, { pasted = it }, "Paste a contact file (tfcontact1:…)")
    OutlinedButton({ onPaste(pasted); pasted = "" }, enabled = pasted.isNotBlank() && !state.busy) { Text("Import contact") }
    Text("Contact files contain only your public name, verification key, and the pinned storage address for your encrypted card. Your inbox key and private keys remain local. Forwarding one reveals who you are to its new recipients.", color = muted, fontSize = 11.sp)
}
