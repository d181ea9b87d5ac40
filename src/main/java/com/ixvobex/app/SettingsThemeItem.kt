/*
 * Renders one selectable theme card in a lazy list, looked up by index in a list of name, title
 * and subtitle triples.
 */
package com.ixvobex.app

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class SettingsThemeItem(
    private val items: List<Triple<String, String, String>>,
    private val themeName: String,
    private val onThemeChange: (String) -> Unit,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // The first element is the theme name that is compared with themeName and passed to
        // onThemeChange; the title and subtitle are only displayed.
        val (name, title, subtitle) = items[index]
        // The card whose name equals themeName gets navy3 as its background and every other card
        // gets navy2, so the current theme stands out; tapping anywhere on the card reports its
        // name.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 4.dp)
                .clickable { onThemeChange(name) },
            colors = CardDefaults.cardColors(containerColor = if (themeName == name) navy3 else navy2),
        ) {
            SettingsThemeItemContent(themeName, name, onThemeChange, title, subtitle)
        }
    }
}
