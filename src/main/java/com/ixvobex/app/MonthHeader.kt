/*
 * Draws a small, medium-weight month label as a lazy-grid item, with more padding above it than
 * below.
 */
package com.ixvobex.app

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * month must be non-null by the time the header is composed, because month!! throws on null.
 */
internal class MonthHeader(private val month: String?) {
    @Composable
    fun invoke(scope: LazyGridItemScope) {
        Text(
            month!!,
            color = muted,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium,
            modifier = Modifier.padding(top = 10.dp, bottom = 4.dp)
        )
    }
}
