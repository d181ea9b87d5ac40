/*
 * Checks that MainViewModel.load() still finishes when the native core library cannot be found,
 * and that state is left with fallback values.
 */
package com.ixvobex.app

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Every core call fails when the core can't be loaded: load() still ends, with the defaults its comments name. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["uniffi.ixvobex_core"]) // a sandbox of its own, where the core is loaded afresh
class CoreDownTest {
    @Test fun loadKeepsGoingWhenCoreCallsFail() {
        // Pointing the library override at a name that does not exist makes every core call fail.
        // The finally block clears the property so that later tests load the core normally.
        System.setProperty("uniffi.component.ixvobex_core.libraryOverride", "no_such_core")
        try {
            val vm = MainViewModel(RuntimeEnvironment.getApplication())
            vm.load()
            // Polls at most 200 times, 20 ms apart, for roughly four seconds. It idles the main
            // looper each time so that results posted to it are applied.
            repeat(200) { if (!vm.state.value.loaded) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } }
            val s = vm.state.value
            assertTrue(s.loaded)
            assertEquals("error", s.deviceId)
            assertEquals("This phone", s.deviceName)
            assertTrue(s.contacts.isEmpty() && s.history.isEmpty() && s.contactRequests.isEmpty())
            assertNull(s.account)
        } finally {
            System.clearProperty("uniffi.component.ixvobex_core.libraryOverride")
        }
    }
}
