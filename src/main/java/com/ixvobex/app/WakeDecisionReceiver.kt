package com.ixvobex.app

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Receiver for the wake-offer notification's "Decline" action. Dismisses the
 * notification, makes sure the bridge is initialized and sends the decline in the
 * background, ignoring any failure.
 */
class WakeDecisionReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != ACTION_DECLINE) return

        val offerId = intent.getLongExtra("offer_id", -1L)
        // A missing extra reads as -1, so negative ids are dropped.
        if (offerId < 0) return

        context.getSystemService(NotificationManager::class.java)
            .cancel(WakeMessagingService.notificationId(offerId))

        // goAsync keeps the broadcast pending after onReceive returns, so finish must be reached
        // on every path.
        val result = goAsync()
        IxvoBex.init(context.applicationContext)
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            // runCatching absorbs any failure so the finish call below always runs.
            runCatching { IxvoBex.offerDecline(offerId) }
            result.finish()
        }
    }

    companion object {
        const val ACTION_DECLINE = "com.ixvobex.app.DECLINE_OFFER"
    }
}
