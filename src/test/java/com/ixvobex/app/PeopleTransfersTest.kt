/*
 * UI and service tests for people, contact requests and transfers, checked against the core's own
 * lists as well as the screen. The core's memory outlives each test, so names and files carry a
 * per-run tag, and fresh() empties contacts and requests first. Sends go through
 * MainViewModel.pushPackage, which only starts SendService. runSend then builds and starts that
 * service as Android would, and waits for the new history entry. Files in the folder named by
 * IXVOBEX_STANDIN_DIR tell the core which people it can find, and receive the relayed copies.
 */
package com.ixvobex.app

import android.os.Looper
import android.app.Activity
import android.app.NotificationManager
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import java.io.File
import java.io.RandomAccessFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uniffi.ixvobex_core.HistoryEntry
import uniffi.ixvobex_core.tfContactAdd
import uniffi.ixvobex_core.tfContactDecide
import uniffi.ixvobex_core.tfContactList
import uniffi.ixvobex_core.tfContactNameForDevice
import uniffi.ixvobex_core.tfContactRemove
import uniffi.ixvobex_core.tfContactRequests
import uniffi.ixvobex_core.tfContactSync
import uniffi.ixvobex_core.tfHistory
import uniffi.ixvobex_core.tfHistoryArchived
import uniffi.ixvobex_core.tfHistoryPayloads

@RunWith(RobolectricTestRunner::class)
class PeopleTransfersTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private val vm get() = ViewModelProvider(rule.activity)[MainViewModel::class.java]
    private val app get() = rule.activity.application
    private val standin = File(System.getenv("IXVOBEX_STANDIN_DIR")!!)
    /**
     * Keeps the last nine digits of nanoTime: 123456789012 gives 456789012.
     */
    private val tag = (System.nanoTime() % 1_000_000_000).toString() // the core's memory outlives each test

    /**
     * Every wait idles the main looper on each poll and gives up after twenty seconds.
     */
    private fun until(cond: () -> Boolean) = rule.waitUntil(20_000) { shadowOf(Looper.getMainLooper()).idle(); cond() }
    private fun shown(m: SemanticsMatcher) = until { rule.onAllNodes(m).fetchSemanticsNodes().isNotEmpty() }
    private fun click(text: String) = rule.onNodeWithText(text).performClick()
    private fun type(label: String, text: String) = rule.onNodeWithText(label).performTextInput(text)
    /**
     * Appends one line to people.txt. The tests write a handle, a phone number, a device id and a
     * device name, with a leading > on people expected to arrive as incoming requests.
     */
    private fun person(line: String) = File(standin, "people.txt").appendText("$line\n")
    /**
     * Sizes the file by setting its length, without writing any content, and returns its path.
     */
    private fun file(name: String, size: Long = 5) =
        File(app.filesDir, name).apply { RandomAccessFile(this, "rw").use { it.setLength(size) } }.path
    /** A picked file as the app copies it for a send: a draft that SendService releases afterwards. */
    private fun draft(name: String, text: String) = File(app.cacheDir, "send-drafts/$tag/$name").apply { parentFile!!.mkdirs(); writeText(text) }.path
    /**
     * Searches both current and archived history, since tests archive entries. It throws if the id
     * is in neither.
     */
    private fun entry(id: Long) = (tfHistory(500u) + tfHistoryArchived(500u)).first { it.id == id }

    /** No people and no pending requests (people.txt may ask again in each run). */
    private fun fresh() {
        until { vm.state.value.loaded }
        // Contacts are removed by their id as a string. tfContactSync runs before
        // tfContactRequests is read, so the decline loop sees every request present after the
        // sync.
        tfContactList().forEach { tfContactRemove(it.id.toString()) }
        tfContactSync()
        tfContactRequests().forEach { tfContactDecide(it.id, "decline") }
    }

    private fun contact(name: String) {
        until { vm.state.value.loaded }
        // The core knows the contact at once; refreshPeople() on the UI thread brings it into
        // state, which the wait then checks.
        tfContactAdd(name, "dev-$name")
        rule.runOnUiThread { vm.refreshPeople() }
        until { vm.state.value.contacts.any { it.name == name } }
    }

    /** Runs the SendService the app started, as Android would; returns the newest transfer to that person. */
    private fun runSend(to: String): HistoryEntry {
        // Counts this person's entries first, so that a new one can be told apart from earlier
        // sends in the same run.
        val before = tfHistory(500u).count { it.peerId == "dev-$to" }
        until { shadowOf(app).peekNextStartedService() != null }
        // Building and starting the service runs it inside the test, because Robolectric only
        // records startService. startCommand(0, 1) passes no flags and start id 1.
        Robolectric.buildService(SendService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        until { tfHistory(500u).count { it.peerId == "dev-$to" } > before }
        return tfHistory(500u).first { it.peerId == "dev-$to" }
    }

    private fun send(to: String, paths: List<String>, note: String? = null): HistoryEntry {
        rule.runOnUiThread { vm.pushPackage("dev-$to", paths, null, note, to) }
        return runSend(to)
    }

    @Test fun emptyListOpensAddDeviceAndAPersonAddedByNameAndIdIsListed() {
        fresh()
        rule.runOnUiThread { vm.refreshPeople() }
        shown(hasText("These are my devices"))
        click("These are my devices")
        // The tab label can appear in more than one node, so the first one is checked.
        rule.onAllNodesWithText(Tab.Devices.label)[0].assertExists()
        click("👤")
        click("Add someone"); type("Name", "Ann$tag"); type("Device ID", "dev-ann$tag"); click("Add")
        shown(hasText("Ann$tag"))
        rule.onNodeWithText("No transfers yet").assertExists()
        assertEquals("Ann$tag", tfContactNameForDevice("dev-ann$tag"))
    }

    @Test fun addByHandleSendsARequestCloseKeepsTheFieldsAndAnUnknownHandleFails() {
        fresh()
        person("carol$tag +1555$tag dev-carol$tag Carol's phone")
        // Close dismisses the dialog but keeps the typed handle, and the next Send request uses
        // it.
        click("Add someone"); type("@handle", "@carol$tag"); click("Close")
        click("Add someone"); click("Send request")
        until { tfContactRequests().any { it.direction == "outgoing" && it.handle == "carol$tag" } }
        // The request carries the single device listed for that person in people.txt.
        assertEquals("dev-carol$tag", tfContactRequests().first { it.handle == "carol$tag" }.devices.single().deviceId)
        click("Add someone"); type("@handle", "@nobody$tag"); click("Send request")
        shown(hasText("No one on IxvoBex is called @nobody$tag", substring = true))
    }

    @Test fun requestsAreAcceptedOrDeclinedAndAPhoneNumberFindsAPerson() {
        fresh()
        // dave and erin, marked with >, must show up as incoming requests after Refresh; frank is
        // only findable by phone.
        person(">dave$tag +1-555-$tag dev-dave$tag Dave's tablet")
        person(">erin$tag +1-556-$tag dev-erin$tag Erin's phone")
        person("frank$tag +1-557-$tag dev-frank$tag Frank's phone")
        click("Refresh")
        shown(hasText("@erin$tag wants to connect"))
        // Accepts the first listed request, which must turn dave into a contact with his device's
        // name.
        rule.onAllNodesWithText("Accept")[0].performClick()
        until { vm.state.value.contacts.any { it.deviceId == "dev-dave$tag" && it.deviceName == "Dave's tablet" } }
        // The only Decline left is erin's, and declining must leave no contact name for her
        // device.
        click("Decline")
        until { vm.state.value.contactRequests.none { it.direction == "incoming" } }
        assertNull(tfContactNameForDevice("dev-erin$tag"))
        // The number is typed with spaces, while people.txt holds dashes: "+1 557 <tag>" must
        // still find "+1-557-<tag>".
        click("Add someone"); type("Name", "Frank$tag"); type("Phone number", "+1 557 $tag")
        // The button can lie below the visible part of the dialog, so it is scrolled to first.
        rule.onNodeWithText("Find by phone").performScrollTo().performClick()
        until { vm.state.value.contacts.any { it.deviceId == "dev-frank$tag" && it.name == "Frank$tag" } }
    }

    @Test fun aPrivateNameIsSavedAndClearedThenThePersonRemoved() {
        fresh(); contact("gina$tag")
        click("gina$tag")
        // A private name replaces the name in the core's contact list; saving an empty field
        // restores the original.
        type("Private name", "G$tag"); click("Save")
        until { tfContactList().single().name == "G$tag" }
        rule.onNodeWithText("Private name").performTextClearance(); click("Save")
        until { tfContactList().single().name == "gina$tag" }
        click("Remove")
        until { vm.state.value.contacts.isEmpty() }
        rule.onNodeWithText("These are my devices").assertExists()
    }

    @Test fun aPersonIsSentTwoPickedFilesWithANoteAndTheDraftsGoAfterwards() {
        fresh(); contact("hal$tag")
        val a = File(file("a$tag.txt")).apply { writeText("hello") }
        val b = File(file("b$tag.txt")).apply { writeText("world") }
        click("hal$tag"); click("Files")
        val pick = shadowOf(rule.activity).nextStartedActivityForResult
        // Two files picked together arrive as ClipData items: the first comes from newRawUri and
        // the second is added to it.
        val picked = Intent().apply { clipData = ClipData.newRawUri("", Uri.fromFile(a)).apply { addItem(ClipData.Item(Uri.fromFile(b))) } }
        rule.runOnUiThread { shadowOf(rule.activity).receiveResult(pick.intent, Activity.RESULT_OK, picked) }
        shown(hasText("a$tag.txt, b$tag.txt"))
        type("Note", "for you"); click("Send")
        val h = runSend("hal$tag")
        assertEquals("for you", h.note)
        until { entry(h.id).status == "done" }
        assertEquals("hello", File(standin, "relay/dev-hal$tag/a$tag.txt").readText())
        assertEquals("world", File(standin, "relay/dev-hal$tag/b$tag.txt").readText())
        // Drafts under send-drafts must be removed after the send, while the payload copies listed
        // by tfHistoryPayloads remain.
        until { File(app.cacheDir, "send-drafts").listFiles().isNullOrEmpty() }
        val kept = tfHistoryPayloads(h.id)
        assertEquals(listOf("a$tag.txt", "b$tag.txt"), kept.map { it.name })
        assertTrue(kept.all { File(it.path).exists() })
        shown(hasText("Sent 2 files"))
    }

    @Test fun aTransferIsForwardedToAnotherPersonThenDeletedFromTheThread() {
        fresh(); contact("ida$tag"); contact("jo$tag")
        // The draft is removed after the first send, so the forward must work from the kept
        // payload.
        val a = draft("f$tag.txt", "forward me")
        val first = send("ida$tag", listOf(a))
        until { entry(first.id).status == "done" && !File(a).exists() }
        click("ida$tag"); click("Forward")
        shown(hasText("jo$tag")); click("jo$tag")
        shown(hasText("f$tag.txt", substring = true))
        click("Send")
        val h = runSend("jo$tag")
        until { entry(h.id).status == "done" }
        assertEquals("forward me", File(standin, "relay/dev-jo$tag/f$tag.txt").readText())
        shown(hasText("Sent f$tag.txt"))
        click("Delete")
        until { tfHistoryArchived(500u).any { it.id == h.id } }
        // Deleting from the thread archives the transfer and keeps its payload files.
        assertTrue(tfHistoryPayloads(h.id).all { File(it.path).exists() })
    }

    @Test fun transfersAreArchivedUnarchivedOpenedAndCancelled() {
        fresh(); contact("lee$tag")
        val t = draft("t$tag.txt", "tide")
        val h = send("lee$tag", listOf(t))
        until { entry(h.id).status == "done" && !File(t).exists() }
        rule.onNodeWithText("☰").performClick(); click(Tab.Transfers.label)
        val row = hasText("t$tag.txt")
        shown(hasText("Archive") and hasAnyAncestor(row)) // the row shows "done" once SendService's next poll refreshes history
        rule.onNode(hasText("Archive") and hasAnyAncestor(row)).performClick()
        until { tfHistoryArchived(500u).any { it.id == h.id } }
        click("Show archived")
        shown(row)
        rule.onNode(hasText("Unarchive") and hasAnyAncestor(row)).performClick()
        until { tfHistory(500u).any { it.id == h.id } }
        click("Show current")
        shown(row)
        // The core's private cache folder is set once a process; each test here has a cache folder of its own.
        IxvoBex.privateCacheDir = File(app.cacheDir, "private").path
        rule.onNode(row).performClick()
        until { shadowOf(rule.activity).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        val view = shadowOf(rule.activity).nextStartedActivity.data!!
        assertEquals("content", view.scheme)
        // The opened transfer is served through a content URI whose stream holds the sent text.
        assertEquals("tide", app.contentResolver.openInputStream(view)!!.use { it.readBytes().decodeToString() })
        // 64 shl 20 is 67,108,864 bytes, a send large enough that its Cancel button shows before
        // it finishes.
        val big = send("lee$tag", listOf(file("big$tag.bin", 64L shl 20)))
        shown(hasText("Cancel") and hasAnyAncestor(hasText("big$tag.bin")))
        rule.onNode(hasText("Cancel") and hasAnyAncestor(hasText("big$tag.bin"))).performClick()
        until { entry(big.id).status == "cancelled" }
    }

    @Test fun enqueueRefusesTheSameRequestWhileItIsInFlight() {
        val paths = listOf("/nowhere/$tag")
        // Needs no UI: the second identical enqueue returns false while the first is still
        // pending, and the path need not exist.
        assertTrue(SendService.enqueue(app, "x", "x", paths, null, null))
        assertFalse(SendService.enqueue(app, "x", "x", paths, null, null))
    }

    @Test fun aBlankNoteIsSentAsNoneAndALongOneIsCutTo500() {
        contact("max$tag")
        val f = file("n$tag.txt")
        // A note of only spaces becomes null, and a 600-character note keeps its first 500.
        assertNull(send("max$tag", listOf(f), "   ").note)
        assertEquals("n".repeat(500), send("max$tag", listOf(f), "n".repeat(600)).note)
    }

    @Test fun draftsAreReleasedAfterTheSendAndNotBefore() {
        contact("kim$tag")
        val draft = File(app.cacheDir, "send-drafts/$tag/big.bin")
        draft.parentFile!!.mkdirs()
        // 8 shl 20 is 8,388,608 bytes, so the transfer is still active when runSend returns.
        RandomAccessFile(draft, "rw").use { it.setLength(8L shl 20) }
        val h = send("kim$tag", listOf(draft.path))
        assertEquals("active", entry(h.id).status)
        assertTrue(draft.exists())
        until { entry(h.id).status == "done" }
        // After the send finishes, the whole tag folder is removed, not just the draft file.
        until { !draft.parentFile!!.exists() }
    }

    @Test fun aSendToAnUnknownRecipientIsReportedAndFreesTheRequest() {
        val paths = listOf(file("u$tag.txt"))
        // The core does not know this device id, so the service must report it in a notification
        // titled Unknown recipient.
        rule.runOnUiThread { vm.pushPackage("nobody$tag", paths, null, null, "Nobody") }
        until { shadowOf(app).peekNextStartedService() != null }
        Robolectric.buildService(SendService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
        until { nm.allNotifications.any { "Unknown recipient" in it.extras.getCharSequence("android.title").toString() } }
        // After that failure an identical enqueue is accepted again, which shows the first request
        // no longer counts as in flight.
        until { SendService.enqueue(app, "nobody$tag", "Nobody", paths, null, null) }
    }
}
