package com.ixvobex.app

import uniffi.ixvobex_core.Share

/** Stop the share behind an advanced ticket, ignoring any failure. */
suspend fun MainViewModel.stopAdvancedTicket(share: Share) {
    // Any exception is caught and dropped, so callers get no signal.
    runCatching { IxvoBex.stopShare(share.handle) }
}
