package com.ixvobex.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Label of the save-name button in [LinkedDevicesItem]; switches to a bold confirmation once
 * the name has been saved.
 */
@Composable
internal fun RowScope.SaveNameLabel(
  state: UiState,
) {
  // One flag drives text, color and weight together, so the confirmed look switches all at once.
  Text(
      if (state.nameSaveConfirmed) "\u2713 Saved" else "Save name",
      color = if (state.nameSaveConfirmed) Color.White else bolt,
      fontSize = 12.sp,
      fontWeight = if (state.nameSaveConfirmed) FontWeight.Bold else FontWeight.Normal,
    )
}
