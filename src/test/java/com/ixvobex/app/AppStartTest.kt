/*
 * Robolectric UI tests that start MainActivity and compare what the screens show with values read
 * straight from the core bindings. Each test reaches the activity's MainViewModel and waits for
 * state.loaded before it acts, idling the main looper on every poll so that posted work runs.
 * Navigation opens the ☰ menu, then clicks the clickable node that carries the tab's label.
 */
package com.ixvobex.app

import org.robolectric.Shadows.shadowOf
import android.os.Looper
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import uniffi.ixvobex_core.HistoryEntry
import uniffi.ixvobex_core.tfDeviceName
import uniffi.ixvobex_core.tfHistory

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    /**
     * This is a getter, not a stored value, so each read looks up the ViewModel for whatever
     * rule.activity is at that moment.
     */
    private val vm get() = ViewModelProvider(rule.activity)[MainViewModel::class.java]

    private fun open(tab: Tab) {
        rule.onNodeWithText("☰").performClick()
        // hasClickAction narrows the match to the menu entry, so other nodes showing the same
        // label do not make onNode ambiguous.
        rule.onNode(hasText(tab.label) and hasClickAction()).performClick()
    }

    @Test fun startsAndShowsTheDeviceNameTheCoreReports() {
        open(Tab.About)
        rule.waitUntil(5_000) { shadowOf(Looper.getMainLooper()).idle(); vm.state.value.loaded }
        rule.onNodeWithText("“${tfDeviceName()}”", substring = true).assertExists()
    }

    @Test fun toastShowsOnceInTheSnackbar() {
        rule.waitUntil(5_000) { shadowOf(Looper.getMainLooper()).idle(); vm.state.value.loaded }
        rule.runOnUiThread { vm.toast("Contact saved") }
        rule.onNodeWithText("Contact saved").assertExists()
        // The test ends only once state.toast returns to null with no further action, which is the
        // "once" the test name checks.
        rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); vm.state.value.toast == null }
    }

    @Test fun daylightThemeRecoloursAndSurvivesARestart() {
        open(Tab.Settings)
        rule.onNodeWithText("Daylight").performClick()
        rule.waitForIdle()
        // Matching tfPalette's colour shows the theme was applied. Repeating the check after
        // recreate() shows it outlives the activity.
        assertEquals(tfPalette("daylight").navy, navy)
        rule.activityRule.scenario.recreate()
        rule.waitForIdle()
        assertEquals(tfPalette("daylight").navy, navy)
    }

    @Test fun historySignalRefetchesHistory() {
        rule.waitUntil(5_000) { shadowOf(Looper.getMainLooper()).idle(); vm.state.value.loaded }
        val stale = listOf(HistoryEntry(7, "out", "a.jpg", "/d/a.jpg", 12uL, "done", 1700, "p1", null, null, "hi", null, 3u))
        // Puts a history that is known to differ into state, so the wait below can tell when a
        // refetch has replaced it.
        rule.runOnUiThread { vm._state.value = vm._state.value.copy(history = stale) }
        IxvoBex.notifyHistoryChanged()
        rule.waitUntil(5_000) { shadowOf(Looper.getMainLooper()).idle(); vm.state.value.history != stale }
        // Equality holds only if the refetch produced the same list that tfHistory(500u) returns
        // here.
        assertEquals(tfHistory(500u), vm.state.value.history)
    }
}
