/*
 * Turns push messages into either a transfer offer or a contact request. A contact request becomes
 * a notification with Accept and Decline broadcasts. A transfer offer is checked against the
 * sender's contact name, read synchronously. An unresolved sender is declined in the background.
 * Otherwise the offer either starts ReceiveService directly or raises an Accept/Decline
 * notification. Both kinds share one notification channel, with notification ids and PendingIntent
 * request codes derived from the event id. IxvoBex.init runs before any other IxvoBex call on each
 * path.
 */
package com.ixvobex.app

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/** Wakes an idle app to either receive instantly or show Accept/Decline. */
class WakeMessagingService : FirebaseMessagingService() {
    override fun onNewToken(token: String) {
        IxvoBex.init(applicationContext)
        // Registration runs in a fresh IO scope that nothing keeps or cancels, so onNewToken
        // returns at once.
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            IxvoBex.registerPushTokenReliable(applicationContext, token)
        }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        // Contact requests are handled first and always return before the transfer checks.
        if (message.data["type"] == "contact_request") {
            // event_id wins over offer_id, and each is parsed on its own. A message with neither
            // numeric id is dropped silently.
            val id = message.data["event_id"]?.toLongOrNull()
                ?: message.data["offer_id"]?.toLongOrNull()
                ?: return
            showContactRequest(id)
            return
        }
        // Any other or absent type is ignored.
        if (message.data["type"] != "transfer_offer") return
        // Unlike the contact branch, the Elvis picks the string before parsing. A present but
        // non-numeric event_id therefore ends here without trying offer_id.
        val offerId = (message.data["event_id"] ?: message.data["offer_id"])?.toLongOrNull()
            ?: return
        val senderDeviceId = message.data["from_device"] ?: return
        IxvoBex.init(applicationContext)
        // runBlocking holds the callback thread until the lookup finishes. A thrown lookup error
        // becomes null.
        val senderName = runBlocking(Dispatchers.IO) {
            runCatching { IxvoBex.contactNameForDevice(senderDeviceId) }.getOrNull()
        }
        // Null covers both "no matching contact" and "lookup failed". Either way the offer is
        // declined and no notification appears.
        if (senderName == null) {
            CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
                runCatching { IxvoBex.offerDecline(offerId) }
            }
            return
        }

        // The same intent is used for the auto-accept start and the Accept action.
        val receiveIntent = Intent(this, ReceiveService::class.java)
            .setAction(ReceiveService.ACTION_ACCEPT)
            .putExtra("offer_id", offerId)

        // Only the exact string "true" skips the prompt.
        if (message.data["auto_accept"] == "true") {
            ContextCompat.startForegroundService(this, receiveIntent)
            return
        }

        ensureChannel()
        val declineIntent = Intent(this, WakeDecisionReceiver::class.java)
            .setAction(WakeDecisionReceiver.ACTION_DECLINE)
            .putExtra("offer_id", offerId)
        // Auto-cancel is off, so the prompt stays until it is acted on or the 15 × 60 × 1000 =
        // 900000 ms timeout ends.
        val notification = NotificationCompat.Builder(this, CHANNEL)
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setContentTitle("$senderName wants to send you something")
            .setContentText("Accept to receive it securely, or decline.")
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_MESSAGE)
            .setAutoCancel(false)
            .setTimeoutAfter(15 * 60 * 1000)
            .setContentIntent(PendingIntent.getActivity(
                this, requestCode(offerId, 0), Intent(this, MainActivity::class.java),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
            ))
            .addAction(0, "Decline", PendingIntent.getBroadcast(
                this, requestCode(offerId, 1), declineIntent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
            ))
            .addAction(0, "Accept", PendingIntent.getForegroundService(
                this, requestCode(offerId, 2), receiveIntent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
            ))
            .build()
        // A stable id per offer makes a repeated push replace the notification instead of stacking
        // another.
        getSystemService(NotificationManager::class.java)
            .notify(notificationId(offerId), notification)
    }

    private fun showContactRequest(id: Long) {
        IxvoBex.init(applicationContext)
        val handle = runBlocking(Dispatchers.IO) {
            // Only an incoming request with this id counts. A missing handle or a failed fetch
            // shows nothing.
            runCatching { IxvoBex.contactRequests().firstOrNull { it.id == id && it.direction == "incoming" }?.handle }.getOrNull()
        } ?: return
        ensureChannel()
        val notification = NotificationCompat.Builder(this, CHANNEL)
            .setSmallIcon(android.R.drawable.stat_notify_chat)
            .setContentTitle("@$handle wants to connect")
            .setContentText("Accept to add each other’s current devices.")
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_SOCIAL)
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(this, requestCode(id, 3), Intent(this, MainActivity::class.java),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
            .addAction(0, "Decline", PendingIntent.getBroadcast(this, requestCode(id, 4), decisionIntent(this, id, ContactDecisionReceiver.ACTION_DECLINE),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
            .addAction(0, "Accept", PendingIntent.getBroadcast(this, requestCode(id, 5), decisionIntent(this, id, ContactDecisionReceiver.ACTION_ACCEPT),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
            .build()
        getSystemService(NotificationManager::class.java).notify(contactNotificationId(id), notification)
    }

    private fun ensureChannel() {
        val manager = getSystemService(NotificationManager::class.java)
        // Runs before every notify. Re-creating a channel with an existing id does not duplicate
        // it.
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL, "Transfer requests", NotificationManager.IMPORTANCE_HIGH)
                .apply { description = "Accept or decline incoming IxvoBex transfers" }
        )
    }

    companion object {
        const val CHANNEL = "transfer_requests"
        /**
         * For example, offer 1234567 gives 34567 + 5100 = 39667. Non-negative ids map into
         * 5100..105099.
         */
        fun notificationId(offerId: Long) = (offerId % 100_000).toInt() + 5100
        /**
         * Non-negative ids map into 105100..205099, which stays clear of the transfer ids.
         */
        fun contactNotificationId(id: Long) = (id % 100_000).toInt() + 105_100
        /**
         * For example, offer 1234567 with action 2 gives 34567 × 3 + 2 = 103703. Separate request
         * codes stop FLAG_UPDATE_CURRENT from overwriting one PendingIntent's offer_id extra with
         * another's.
         */
        private fun requestCode(offerId: Long, action: Int) =
            ((offerId % 100_000) * 3 + action).toInt()
        private fun decisionIntent(service: WakeMessagingService, id: Long, action: String) =
            Intent(service, ContactDecisionReceiver::class.java).setAction(action).putExtra(ContactDecisionReceiver.EXTRA_REQUEST_ID, id)
    }
}
