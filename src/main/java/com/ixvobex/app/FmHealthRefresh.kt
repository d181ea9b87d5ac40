/*
 * Sets busy, runs the scan on the IO dispatcher and stores the result.
 */
package com.ixvobex.app

import androidx.compose.runtime.MutableState
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.ixvobex_core.HealthSummary

// 健康刷新：busy 包裹，在 IO 上跑 fmHealthScan 并回写 health。
suspend fun healthRefresh(
    busy: MutableState<Boolean>,
    space: File,
    health: MutableState<HealthSummary?>,
) {
    busy.value = true
    // If the scan fails, health becomes null and replaces any earlier summary.
    health.value = withContext(Dispatchers.IO) { fmHealthScan(space) }
    busy.value = false
}
