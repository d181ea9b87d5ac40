/*
 * Calls tfPairStop with no arguments on the IO dispatcher, suspending the caller until it returns.
 */
package com.ixvobex.app

import uniffi.ixvobex_core.tfPairStop

suspend fun pairStop() { io { tfPairStop() } }
