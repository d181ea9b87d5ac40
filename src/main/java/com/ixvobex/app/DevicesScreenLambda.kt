/*
 * Bundles the devices screen's dependencies into an object usable wherever a LazyListScope builder
 * lambda is expected.
 */
package com.ixvobex.app

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipboardManager

/**
 * Its permission launcher takes an array of permission names and returns a granted flag per name.
 */
class DevicesScreenLambda(
    val state: UiState,
    val context: Context,
    val otherDeviceCodeInput: MutableState<String>,
    val model: MainViewModel,
    val clipboard: ClipboardManager,
    val nearbyPermissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
) : (LazyListScope) -> Unit {
    /**
     * Forwards every captured value, plus the scope, to devicesScreenContent.
     */
    override fun invoke(scope: LazyListScope) {
        devicesScreenContent(
          state,
          context,
          otherDeviceCodeInput,
          model,
          clipboard,
          nearbyPermissionLauncher,
          scope
        )
    }
}
