/*
 * Drives the add-device and Me screens end to end, mostly through the UI and sometimes by calling
 * MainViewModel directly. Tests run in name order because they share core state for the whole run:
 * the account made by a_ is recovered in b_, renamed in c_, and then backs the invitations that
 * follow. Files in the folder named by IXVOBEX_STANDIN_DIR feed the core its settings overrides
 * and peer names, and receive the text messages it sends. Every wait idles the main looper on each
 * poll, because state updates are posted there.
 */
package com.ixvobex.app

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import com.google.mlkit.common.internal.MlKitInitProvider
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import uniffi.ixvobex_core.HistoryEntry

/** Add device and Me tabs. The core's stand-in keeps its state for the whole test run: test a makes the account. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h3000dp")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class DevicesTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private val vm get() = ViewModelProvider(rule.activity)[MainViewModel::class.java]
    private val s get() = vm.state.value
    /**
     * Throws when the class is built if the variable is unset, so every test here needs it.
     */
    private val standin = File(System.getenv("IXVOBEX_STANDIN_DIR")!!)
    /**
     * Reads the text of the first clip item. It throws if nothing has been copied yet.
     */
    private val clip get() = rule.activity.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString()

    private fun open(tab: Tab) {
        rule.waitUntil(5_000) { shadowOf(Looper.getMainLooper()).idle(); s.loaded }
        rule.onNodeWithText("☰").performClick()
        rule.onNodeWithText(tab.label).performClick()
    }
    private fun click(text: String) = rule.onNodeWithText(text).performClick()
    private fun type(placeholder: String, text: String) = rule.onNodeWithText(placeholder).performTextInput(text)
    /**
     * All waits share a ten-second limit. Idling the looper inside the condition lets posted work
     * run between checks.
     */
    private fun until(c: () -> Boolean) = rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); c() }
    private fun shows(text: String, sub: Boolean = false) = until { rule.onAllNodesWithText(text, substring = sub).fetchSemanticsNodes().isNotEmpty() }
    /**
     * Account and pairing codes go through the same field and button; f_ checks that the prefix
     * decides where each one goes.
     */
    private fun useCode(code: String) { type("…or paste a tfpair1: / tfaccount1: code", code); click("Use this code") }
    /**
     * For example, pair("cafe01", "Test laptop") pastes tfpair1:cafe01:Test laptop and returns
     * once cafe01 is in myDevices.
     */
    private fun pair(id: String, name: String) { open(Tab.Devices); useCode("tfpair1:$id:$name"); until { s.myDevices.any { it.deviceId == id } } }
    /**
     * Passing null deletes the file, restoring the defaults. Tests that write it call this in
     * finally so that the next test starts without it.
     */
    private fun settings(text: String?) = File(standin, "settings").let { if (text == null) it.delete() else it.writeText(text) }

    @Test fun a_createAccountShowsItsRecoveryCode() {
        open(Tab.Me)
        type("Choose a public handle", "mia")
        shows("@mia is free")
        click("Create account")
        until { s.account?.handle == "mia" }
        // The recovery code must be shown verbatim, and the copied text checked next must equal
        // it.
        shows(s.recoveryCode!!)
        click("Copy recovery code")
        assertEquals(s.recoveryCode, clip)
        click("I've saved my recovery code")
        until { !s.showRecoveryPrompt }
    }

    @Test fun b_onlyTheRightRecoveryCodeRestores() {
        until { s.loaded && !s.accountBusy } // load() and its quiet refresh write back state read before their calls: a toast set meanwhile is lost
        // A wrong code is tried first to show that it is rejected before the saved code restores
        // the account.
        rule.runOnUiThread { vm.recoverAccount("TFREC1-NOT-MINE") }
        shows("Wrong recovery code", sub = true)
        rule.runOnUiThread { vm.recoverAccount(s.recoveryCode!!) }
        shows("✓ Recovered @mia")
    }

    @Test fun c_changeHandleAndEnrollPhone() {
        open(Tab.Me)
        type("New @handle", "mia2")
        shows("@mia2 is free")
        click("Continue")
        until { s.account?.handle == "mia2" }
        click("Refresh")
        shows("✓ Account refreshed")
        type("Phone number", "+1 555 0199")
        click("Send code")
        shows("Verify")
        // The file name is the number's digits, 15550199 for +1 555 0199, and the code is the last
        // space-separated word of the message.
        val code = File(standin, "sms/15550199.txt").readText().trim().substringAfterLast(' ')
        type("Code from the text message", code)
        click("Verify")
        shows("Enrolled: +1 555 0199")
    }

    @Test fun d_invitationCountsDownAtOnceAndEndsWhenADeviceJoins() {
        open(Tab.Devices)
        click("New device: create a link + QR code")
        until { s.accountInvite != null }
        // The countdown is read as soon as the invitation appears. It must already show a
        // ten-minute lifetime, and 10:00 down to 9:58 allows for up to two seconds of delay.
        val ttl = rule.onNodeWithText("One use · ", substring = true).fetchSemanticsNode().config[SemanticsProperties.Text][0].text
        assertTrue(ttl, ttl.endsWith("10:00") || ttl.endsWith("9:59") || ttl.endsWith("9:58"))
        shows(s.accountInvite!!.code)
        // Pasting the invitation's own payload joins this account, which must end the invitation.
        useCode(s.accountInvite!!.payload)
        until { s.accountInvite == null }
        shows("joined your account", sub = true)
    }

    @Test fun e_expiredInvitationClearsItself() {
        // Shortens the invitation's lifetime so that it expires within the ten-second wait.
        settings("invite_ttl 1\n")
        try {
            open(Tab.Devices)
            click("New device: create a link + QR code")
            until { s.accountInvite != null }
            until { s.accountInvite == null }
            shows("The account invitation expired")
        } finally { settings(null) }
    }

    @Test fun f_useCodeRoutesAccountCodesToJoinAndOthersToPairing() {
        open(Tab.Devices)
        // A well-formed tfaccount1 code goes down the join path and is rejected as an invitation.
        // Any other prefix, even tfaccount2, falls through to pairing and fails there.
        useCode("tfaccount1:acct-x:y")
        shows("That account invitation is not valid", sub = true)
        useCode("tfaccount2:x")
        shows("That isn't a device pairing code", sub = true)
    }

    @Test fun g_scannerShowsAndCancels() {
        Robolectric.setupContentProvider(MlKitInitProvider::class.java) // as the system does for the manifest's provider
        open(Tab.Devices)
        click("Scan device QR")
        shows("Point at the other device's code")
        click("Cancel")
        shows("New device: create a link + QR code")
        assertTrue(!s.scanning)
    }

    @Test fun h_contactFileExportsAndImports() {
        open(Tab.Devices)
        click("Export my contact")
        until { s.transferCode != null }
        click("Advanced: copy export text")
        assertEquals(s.transferCode, clip)
        type("Paste a contact file (tfcontact1:…)", "tfcontact1:beef02:Dana")
        click("Import contact")
        until { s.contacts.any { it.name == "Dana" && it.deviceId == "beef02" } }
    }

    @Test fun i_pairByPastedCodeThenUnlink() {
        pair("cafe01", "Test laptop")
        shows("Test laptop")
        open(Tab.Me)
        click("Remove")
        until { s.myDevices.none { it.deviceId == "cafe01" } }
    }

    @Test fun j_sendAllAndSendAFileToMyDevice() {
        val file = File(rule.activity.cacheDir, "a.txt").apply { writeText("hi") }
        pair("d00d03", "Tablet")
        // Puts one finished, received file into history so that "send all" has something to send
        // to the paired device.
        rule.runOnUiThread { vm._state.value = s.copy(history = listOf(HistoryEntry(1, "receive", "a.txt", file.path, 2uL, "done", 1, "p", null, null, null, null, 1u))) }
        click("→ send all")
        val app = shadowOf(rule.activity.application)
        // Sending starts a service; its intent carries the target device id and the list of paths.
        var sent = app.nextStartedService
        assertEquals("d00d03", sent.getStringExtra("target"))
        assertEquals(listOf(file.path), sent.getStringArrayListExtra("paths"))
        open(Tab.Me)
        click("Send file")
        val pick = shadowOf(rule.activity).nextStartedActivityForResult
        // Answers the file picker with a file Uri. The sent path is checked by its content rather
        // than its name, so it need not be the original file.
        shadowOf(rule.activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        until { app.peekNextStartedService() != null }
        sent = app.nextStartedService
        assertEquals("d00d03", sent.getStringExtra("target"))
        assertEquals("hi", File(sent.getStringArrayListExtra("paths")!![0]).readText())
        // Forgets the tablet so that it does not stay in the shared core state for later tests.
        rule.runOnUiThread { vm.forgetDevice("d00d03") }
    }

    @Test fun k_renameThisDeviceAndRefreshLinkedNames() {
        pair("feed04", "Old name")
        File(standin, "peers").mkdirs()
        // peers/<device id> holds the name the core reports for that device on the next refresh.
        File(standin, "peers/feed04").writeText("New name\n")
        open(Tab.Me)
        // The name field is found by its current text, which is the device's present name.
        type(s.deviceName, "Desk phone")
        click("Save name")
        shows("✓ Saved")
        shows("This device is “Desk phone”")
        // The label clears 1.4 s after the save: step the clock until it has.
        until { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); rule.onAllNodesWithText("Save name").fetchSemanticsNodes().isNotEmpty() }
        click("⟳ Refresh names")
        until { s.myDevices.any { it.name == "New name" } }
    }

    @Test fun l_pairingCodeShowsAndStops() {
        open(Tab.Me)
        click("Show pairing code")
        shows("Expires in 5:00")
        assertTrue(s.invite!!.payload.startsWith("tfpair1:${s.deviceId}:"))
        click("Stop")
        until { s.invite == null }
    }

    @Test fun m_nearbyHostsFromAddDeviceAndStopsOnLeaving() {
        // Turns on nearby mode for the Host nearby action. The nearby Wi-Fi permission is granted
        // so that hosting can start.
        settings("nearby_mode on\n")
        try {
            shadowOf(rule.activity.application).grantPermissions(Manifest.permission.NEARBY_WIFI_DEVICES)
            open(Tab.Devices)
            click("Host nearby")
            until { NearbyManager.state.value != NearbyManager.State.Idle }
            open(Tab.Me)
            // Leaving the Devices tab must stop hosting and return NearbyManager to Idle.
            until { NearbyManager.state.value == NearbyManager.State.Idle }
        } finally { settings(null) }
    }
}
