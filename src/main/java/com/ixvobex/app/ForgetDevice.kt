/*
 * Callable object that asks the view model to forget one device by its ID.
 */
package com.ixvobex.app

import uniffi.ixvobex_core.ContactEntry

/** Forgets the given device. */
class ForgetDevice(
    private val vm: MainViewModel,
    private val device: ContactEntry,
) : () -> Unit {
    override fun invoke() {
        vm.forgetDevice(device.deviceId)
    }
}
