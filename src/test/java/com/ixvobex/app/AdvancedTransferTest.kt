/*
 * Drives the Advanced transfer screen end to end under Robolectric: staging a file and receiving
 * it by ticket, a temporary browser link, a drop link and manual receive mode. Each test opens the
 * screen through the menu and acts only through the Compose UI or the files it watches. It then
 * polls the view model's state with waitFor while background work lands, and finally checks the
 * files that reach the app's inbox folder.
 */
package com.ixvobex.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import java.io.File
import java.time.Duration
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Runs every test on a screen configured as 2000dp high.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class AdvancedTransferTest {
    /**
     * The rule starts MainActivity before each test. vm and inbox are getters, so they are always
     * read from the current activity.
     */
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    /**
     * Files written under this folder's incoming/ path show up as arrivals in the manual receive
     * mode test.
     */
    private val standin = File(System.getenv("IXVOBEX_STANDIN_DIR"))
    private val vm get() = ViewModelProvider(rule.activity)[MainViewModel::class.java]
    private val inbox get() = File(rule.activity.filesDir, "inbox")

    private fun open() { rule.onNodeWithText("☰").performClick(); rule.onNodeWithText("Advanced transfer").performClick() }
    private fun click(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()
    /** Steps the main looper's clock while IO work lands, until [done]. */
    private fun waitFor(done: () -> Boolean) {
        // Up to 400 rounds, each advancing the looper clock by 100 ms (40 s in all) and sleeping 5
        // ms of real time; if done is still false after that, the assert fails the test.
        repeat(400) { if (done()) return; shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(5) }
        assertTrue(done())
    }
    private fun receiveAs(name: String) {
        rule.onNodeWithText("Save as (optional)").performScrollTo().performTextClearance()
        rule.onNodeWithText("Save as (optional)").performTextInput(name)
        click("Receive file")
        // Waiting for busy to clear keeps the next receive from starting before this one ends.
        waitFor { !vm.state.value.busy }
    }

    @Test fun ticketAndLinkCarryTheStagedFile() {
        open()
        val src = File(rule.activity.filesDir, "src/a.txt").apply { parentFile!!.mkdirs(); writeText("hello ticket") }
        click("Select file")
        val sa = shadowOf(rule.activity)
        // Answers the picker's started intent directly with a file Uri, as if the user had chosen
        // src/a.txt.
        sa.receiveResult(sa.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(src)))
        waitFor { vm.state.value.advancedFileName == "a.txt" }
        click("Create share ticket")
        waitFor { vm.state.value.advancedShare != null }
        rule.onNodeWithText("Paste a IxvoBex ticket").performScrollTo().performTextInput(vm.state.value.advancedShare!!.ticket)
        receiveAs("a.txt")
        receiveAs("a.txt")
        receiveAs("x:*?<>|\"/\\" + "y".repeat(200))
        // All three files must hold the same text. The repeated name gets " (2)" before its
        // extension. In the third name each of the nine characters : * ? < > | " / \ becomes "_",
        // and the name is cut to 128 characters (1 + 9 + 118).
        assertEquals(listOf("hello ticket"), listOf("a.txt", "a (2).txt", "x_________" + "y".repeat(118)).map { File(inbox, it).readText() }.distinct())
        // History must list three receive entries whose paths lie inside the inbox.
        waitFor { vm.state.value.history.count { it.direction == "receive" && it.path.startsWith(inbox.path) } == 3 }
        click("Stop")
        receiveAs("b.txt")
        // After Stop, the same ticket no longer produces a file.
        assertFalse(File(inbox, "b.txt").exists())
        click("Create temporary browser link")
        waitFor { vm.state.value.advancedLink != null }
        // The link's URI path names a file that holds the staged content.
        assertEquals("hello ticket", File(Uri.parse(vm.state.value.advancedLink).path!!).readText())
        rule.onNodeWithContentDescription("Clear").performClick()
        // Clear returns the screen to its file picker button.
        rule.onNodeWithText("Select file").assertExists()
    }

    @Test fun dropLinkDrainsUploadsIntoTheInbox() {
        open()
        click("Create send-one-thing link")
        waitFor { vm.state.value.drop != null }
        // Writing a file into the folder at the drop URL's path counts as an upload.
        File(Uri.parse(vm.state.value.drop!!.url).path, "d.txt").writeText("dropped")
        waitFor { vm.state.value.dropArrivals == listOf("d.txt") }
        assertEquals("dropped", File(inbox, "d.txt").readText())
        rule.onNodeWithText("✔ d.txt").assertExists()
        click("Close drop")
        rule.onNodeWithText("Create send-one-thing link").assertExists()
    }

    @Test fun tenFailedDrainsCloseTheDropLink() {
        open()
        click("Create send-one-thing link")
        waitFor { vm.state.value.drop != null }
        // Removing the drop's folder makes its drains fail until the drop closes by itself.
        File(Uri.parse(vm.state.value.drop!!.url).path!!).deleteRecursively()
        waitFor { vm.state.value.drop == null }
    }

    @Test fun receiveModeTakesIncomingFilesIntoHistory() {
        open()
        val app = shadowOf(rule.activity.application)
        app.grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        click("Open manual mode")
        // Builds the service from the intent that the click started, and delivers its first start
        // command with start id 1.
        val svc = Robolectric.buildService(ReceiveService::class.java, app.nextStartedService).create().startCommand(0, 1)
        File(standin, "incoming/r.txt").apply { parentFile!!.mkdirs(); writeText("ring") }
        waitFor { vm.state.value.history.any { it.path == File(inbox, "r.txt").path } }
        assertEquals("ring", File(inbox, "r.txt").readText())
        click("Stop manual mode")
        // The stop click's intent reaches the same service as start id 2, after which the service
        // must have stopped itself.
        svc.withIntent(app.nextStartedService).startCommand(0, 2)
        assertTrue(shadowOf(svc.get()).isStoppedBySelf)
        svc.destroy()
        assertFalse(ReceiveService.isRunning())
        // Its last inboxNext(1) polls the shared incoming/ folder a second more: it would take the next test's arrival.
        runBlocking { (ReceiveService::class.java.getDeclaredField("inbox").apply { isAccessible = true }.get(svc.get()) as Job).join() }
    }
}
