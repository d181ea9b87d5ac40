/*
 * On dispose, stops pairing and then the account invite on the view model.
 */
package com.ixvobex.app

import androidx.compose.runtime.DisposableEffectResult

internal class PairingDisposer(
    private val vm: MainViewModel
) : DisposableEffectResult {
    override fun dispose() {
        vm.stopPairing()
        vm.stopAccountInvite()
    }
}
