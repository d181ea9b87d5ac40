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
 * Handles the Accept / Decline actions of a contact request notification
 * and forwards the decision through `IxvoBex.contactDecide`, keeping
 * the broadcast alive with `goAsync()` until the call has finished.
 */
class ContactDecisionReceiver : BroadcastReceiver() {

    companion object {
        const val ACTION_ACCEPT = "com.ixvobex.app.ACCEPT_CONTACT"
        const val ACTION_DECLINE = "com.ixvobex.app.DECLINE_CONTACT"
        const val EXTRA_REQUEST_ID = "contact_request_id"
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Unknown actions return before the notification is touched.
        val decision = when (intent.action) {
            ACTION_ACCEPT -> "accept"
            ACTION_DECLINE -> "decline"
            else -> return
        }
        val requestId = intent.getLongExtra(EXTRA_REQUEST_ID, -1L)
        // A missing extra gives -1, so the decision is dropped.
        if (requestId < 0) return

        // Dismiss the notification before sending the decision.
        val nm = context.getSystemService(NotificationManager::class.java)
        nm.cancel(WakeMessagingService.contactNotificationId(requestId))

        val pending = goAsync()
        // The coroutine can outlast this call, so it keeps the application context.
        val appContext = context.applicationContext
        IxvoBex.init(appContext)
        // runCatching swallows failures so pending.finish() always runs; otherwise the broadcast
        // would stay pending until the system times it out.
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            runCatching {
                IxvoBex.contactDecide(requestId, decision)
            }
            pending.finish()
        }
    }
}
