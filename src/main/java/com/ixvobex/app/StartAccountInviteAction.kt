/*
 * Adapts the view model's startAccountInvite into a plain () -> Unit callback.
 */
package com.ixvobex.app

internal class StartAccountInviteAction(private val viewModel: MainViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.startAccountInvite()
    }
}
