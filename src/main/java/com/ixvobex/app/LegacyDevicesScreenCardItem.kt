/*
 * Renders a lazy-list card that offers two ways to take in another device's code: a button that
 * asks the view model to start the scanner, and a text field whose text a second button hands to
 * useCode. The typed text lives in a caller-owned MutableState, so it survives this item's
 * recompositions, and this item clears it after use.
 */
package com.ixvobex.app

import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * List item of [DevicesScreen] that lets the user start scanning another device's QR code
 * or paste a pairing / account code by hand.
 */
@Composable
internal fun LazyItemScope.LegacyDevicesScreenCardItem(
  pasted: MutableState<String>,
  vm: MainViewModel,
  state: UiState,
) {
  Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = navy2),
      ) {
        Column(
          Modifier.padding(16.dp),
          verticalArrangement = Arrangement.Top,
          horizontalAlignment = Alignment.Start,
        ) {
          Text(
            "Or scan the other device's code",
            color = textC,
            fontWeight = FontWeight.Bold,
          )
          Spacer(Modifier.height(10.dp))
          // Keyed on the view model so the same lambda survives recompositions and is rebuilt
          // only if a different one is passed in.
          val onScan = remember(vm) { { vm.startScanner() } }
          Button(
            onClick = onScan,
            colors = ButtonDefaults.buttonColors(containerColor = bolt, contentColor = navy),
          ) { Text("Scan device QR") }
          Spacer(Modifier.height(12.dp))
          val text = pasted.value
          // Keyed on the state holder, so edits always write into the holder currently passed in.
          val onValueChange = remember(pasted) { { value: String -> pasted.value = value } }
          TfField(
            value = text,
            onValueChange = onValueChange,
            placeholder = "…or paste a tfpair1: / tfaccount1: code",
          )
          Spacer(Modifier.height(8.dp))
          val onUse =
            remember(pasted, vm) {
              {
                // Blank or whitespace-only input, such as "   ", is ignored and the field keeps
                // its text.
                if (pasted.value.isNotBlank()) {
                  useCode(vm, pasted.value)
                  // Cleared only after useCode has been called with the value read at click time.
                  pasted.value = ""
                }
              }
            }
          // Disabled while state.busy is true, so a code cannot be submitted while the view model
          // is busy.
          OutlinedButton(onClick = onUse, enabled = !state.busy) { Text("Use this code") }
        }
      }
    // Sits outside the card to space it from the next list item.
    Spacer(Modifier.height(12.dp))
}
