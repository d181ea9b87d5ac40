package com.ixvobex.app

// Base URL of the app's server.
object BuildServer {
    /**
     * Being const, this value is inlined into callers at compile time.
     */
    const val URL = "https://transfer-relay.example"
}
