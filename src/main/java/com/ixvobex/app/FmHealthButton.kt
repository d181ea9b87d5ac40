/*
 * Draws a button that starts a health refresh in the caller's coroutine scope. Busy state and the
 * summary live in the caller's MutableState holders, which healthRefresh updates.
 */
package com.ixvobex.app

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import uniffi.ixvobex_core.HealthSummary

// 健康卡片里的「刷新扫描」按钮。
@Composable
fun LazyItemScope.FmHealthButton(
    scope: CoroutineScope,
    space: File,
    busy: MutableState<Boolean>,
    health: MutableState<HealthSummary?>,
) {
    OutlinedButton(
        onClick = { scope.launch { healthRefresh(busy, space, health) } },
        modifier = Modifier.padding(top = 10.dp),
    ) { Text("刷新扫描", fontFamily = FontFamily.Monospace) }
}
