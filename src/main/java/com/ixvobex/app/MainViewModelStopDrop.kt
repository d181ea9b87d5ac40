package com.ixvobex.app

/** Close the Drop with the given code, ignoring any failure. */
suspend fun MainViewModel.stopDrop(code: String) {
    // Any exception is caught and dropped, so callers get no signal.
    runCatching { IxvoBex.dropClose(code) }
}
