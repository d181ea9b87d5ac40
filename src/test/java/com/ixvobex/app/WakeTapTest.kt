package com.ixvobex.app

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.os.Build
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import java.io.File
import java.time.Duration
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uniffi.ixvobex_core.tfDeviceId
import uniffi.ixvobex_core.tfTapMint

@RunWith(RobolectricTestRunner::class)
class WakeTapTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Fails at construction if the environment variable is not set, since `File` cannot take a
     * null path.
     */
    private val standin = File(System.getenv("IXVOBEX_STANDIN_DIR"))
    private val notes get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
    private fun wake() = Robolectric.buildService(WakeMessagingService::class.java).create().get()
    private fun msg(vararg data: Pair<String, String>) = RemoteMessage.Builder("ixvobex@fcm.googleapis.com").setData(mapOf(*data)).build()
    /**
     * An offer is a folder holding one file; the folder's disappearance is what the tests treat as
     * the offer being answered.
     */
    private fun offer(id: Int) = File(standin, "incoming/offers/$id").apply { mkdirs(); File(this, "o$id.txt").writeText("offer $id") }
    /**
     * Finds the notification action by its title and fires its PendingIntent, as a user tap would.
     */
    private fun Notification.tap(title: String) = actions.first { it.title.toString() == title }.actionIntent.send()
    private fun waitFor(done: () -> Boolean) {
        // Tries up to 300 times, advancing the looper 100 ms each time and sleeping 10 ms for
        // background threads, about 30 seconds of simulated time, then asserts once more so a
        // timeout fails.
        repeat(300) { if (done()) return; shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(10) }
        assertTrue(done())
    }

    @Test fun newTokenReachesTheCore() {
        // Unique per run, so a token file left by an earlier run cannot match.
        val token = "tok-${System.nanoTime()}"
        wake().onNewToken(token)
        // The token is stored under this device's id.
        val kept = File(standin, "push/${tfDeviceId()}")
        waitFor { kept.exists() && kept.readText() == token }
    }

    @Test fun offerFromAContactNotifiesAndDeclineDeclinesIt() {
        runBlocking { IxvoBex.contactAdd("Ann", "dev-ann") }
        val dir = offer(41)
        wake().onMessageReceived(msg("type" to "transfer_offer", "offer_id" to "41", "from_device" to "dev-ann"))
        val note = notes.single()
        assertEquals("Ann wants to send you something", note.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        note.tap("Decline")
        // Declining removes the offer folder, and the notification must be gone too.
        waitFor { !dir.exists() }
        assertTrue(notes.isEmpty())
    }

    @Test fun offerFromAStrangerIsDeclinedWithoutNotification() {
        val dir = offer(42)
        // The sender is not a contact, so the offer is removed and nothing is posted.
        wake().onMessageReceived(msg("type" to "transfer_offer", "event_id" to "42", "from_device" to "dev-stranger"))
        waitFor { !dir.exists() }
        assertTrue(notes.isEmpty())
    }

    @Test fun autoAcceptReceivesThroughReceiveService() {
        runBlocking { IxvoBex.contactAdd("Bo", "dev-bo") }
        offer(43)
        wake().onMessageReceived(msg("type" to "transfer_offer", "offer_id" to "43", "from_device" to "dev-bo", "auto_accept" to "true"))
        // Starts the receive service with the intent the push service just started, since
        // Robolectric records that intent without running the service.
        val svc = Robolectric.buildService(ReceiveService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        // The accepted file lands in the app's inbox under its own name.
        val got = File(app.filesDir, "inbox/o43.txt")
        waitFor { got.exists() }
        svc.destroy()
        // Its last inboxNext(1) polls the shared incoming/ folder a second more: it would take the next test's arrival.
        runBlocking { (ReceiveService::class.java.getDeclaredField("inbox").apply { isAccessible = true }.get(svc.get()) as Job).join() }
        assertEquals("offer 43", got.readText())
    }

    @Test fun contactRequestAcceptAddsTheContact() {
        val dora = "dora${System.nanoTime() % 1_000_000_000}" // people.txt outlives a run, and a handle asks only once
        File(standin.apply { mkdirs() }, "people.txt").appendText("\n>$dora +15550177 dev-$dora Dora's phone\n")
        val id = runBlocking { IxvoBex.contactSync(); IxvoBex.contactRequests().first { it.handle == dora }.id }
        wake().onMessageReceived(msg("type" to "contact_request", "event_id" to "$id"))
        notes.single().tap("Accept")
        // Accepting must add a contact with the sender's device id.
        waitFor { runBlocking { IxvoBex.contacts() }.any { it.deviceId == "dev-$dora" } }
    }

    @Test fun tapAnswersSelectWithTheMintedTokenAndElse6A82() {
        val tap = Robolectric.buildService(TapService::class.java).create().get()
        // A select command whose data is the eight bytes decoded from the hex string.
        val select = byteArrayOf(0, 0xA4.toByte(), 4, 0, 8) + "F04958564F424558".chunked(2).map { it.toInt(16).toByte() }
        // The answer to that command is the token minted for this device model followed by two
        // status bytes.
        assertArrayEquals(tfTapMint(Build.MODEL)!!.toByteArray() + byteArrayOf(0x90.toByte(), 0), tap.processCommandApdu(select, null))
        // Any other command gets only the two bytes named in the test.
        assertArrayEquals(byteArrayOf(0x6A, 0x82.toByte()), tap.processCommandApdu(byteArrayOf(0, 0xB0.toByte(), 0, 0), null))
    }
}
