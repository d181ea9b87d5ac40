/*
 * Runs the native health scan on the space's absolute path and turns any thrown failure into null.
 */
package com.ixvobex.app

import java.io.File
import uniffi.ixvobex_core.HealthSummary
import uniffi.ixvobex_core.tfHealthScan

// 健康扫描，参数 (root, 5, 512)；失败统一返回 null。
suspend fun fmHealthScan(space: File): HealthSummary? = runCatching {
    tfHealthScan(space.absolutePath, 5u, 512u)
}.getOrNull()
