package com.ixvobex.app

import kotlinx.coroutines.delay

/** Clear the rename-saved flag after 1.4s, unless the device name has changed since. */
suspend fun MainViewModel.clearDeviceNameAfterDelay(name: String) {
    delay(1400)
    // Compare with the name this delay was started for, so a newer rename keeps its saved flag.
    if (_state.value.deviceName == name) _state.value = _state.value.copy(nameSaveConfirmed = false)
}
