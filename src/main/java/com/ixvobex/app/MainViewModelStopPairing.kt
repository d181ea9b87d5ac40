package com.ixvobex.app

/** Stop pairing, ignoring any failure. */
suspend fun MainViewModel.stopPairing() {
    // Any exception is caught and dropped, so callers get no signal.
    runCatching { IxvoBex.pairStop() }
}
