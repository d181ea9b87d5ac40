package com.ixvobex.app

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import androidx.core.app.NotificationCompat
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/** Visible receive mode: runs the core inbox into history, and accepts pushed offers (ACCEPT_OFFER). */
class ReceiveService : Service() {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var inbox: Job? = null

    override fun onBind(intent: Intent?) = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.action == ACTION_STOP) { stopSelf(); return START_NOT_STICKY }
        IxvoBex.init(applicationContext)
        val nm = getSystemService(NotificationManager::class.java)
        nm.createNotificationChannel(NotificationChannel(CHANNEL, "Receiving", NotificationManager.IMPORTANCE_LOW))
        startForeground(NOTIFICATION_ID, NotificationCompat.Builder(this, CHANNEL).setSmallIcon(android.R.drawable.stat_sys_download)
            .setContentTitle("IxvoBex is receiving").setOngoing(true).build())
        running = true
        if (inbox == null) inbox = scope.launch {
            val dir = File(filesDir, "inbox").apply { mkdirs() }.absolutePath
            if (runCatching { inboxStart(dir) }.isFailure) return@launch
            // Each event is a transfer the core has written into history.
            while (isActive) runCatching { inboxNext(1u) }.onSuccess { if (it != null) IxvoBex.notifyHistoryChanged() }.onFailure { delay(1_000) }
        }
        val offerId = intent?.getLongExtra("offer_id", -1L) ?: -1L
        if (intent?.action == ACTION_ACCEPT && offerId >= 0) scope.launch {
            runCatching { offerAccept(offerId) }
            nm.cancel(WakeMessagingService.notificationId(offerId))
        }
        return START_STICKY
    }

    override fun onDestroy() {
        running = false
        scope.cancel()
        super.onDestroy()
    }

    companion object {
        const val ACTION_STOP = "com.ixvobex.app.STOP_RECEIVING"
        const val ACTION_ACCEPT = "com.ixvobex.app.ACCEPT_OFFER"
        private const val CHANNEL = "receiving"
        private const val NOTIFICATION_ID = 4100
        @Volatile private var running = false
        fun isRunning() = running
    }
}
