/*
 * Keeps the VPN in the foreground. onCreate registers the service as the tunnel manager's
 * middlewareClient. onDestroy removes that registration only if it still points at this object, so
 * a newer instance stays hooked. Every start command re-enters the foreground with a notification
 * naming the last known server. A SYNC_STATE command then stores the server id and filter options
 * and re-posts the notification. START_STICKY lets the system recreate the service after killing
 * it; the restart then brings a null intent and a fresh instance, so the notification shows no
 * server.
 */
package com.valtavo.ralnora.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationCompat
import app.settings.FilterSettings
import app.tunnel.RealVPNManager
import app.tunnel.VpnConnection
import app.vpn2.LocalBinder
import com.valtavo.ralnora.MainActivity
import com.valtavo.ralnora.R

/**
 * Foreground service that keeps the app alive while the VPN is in use. VpnConnection starts it
 * before a connect and sends it com.valtavo.ralnora.SYNC_STATE with the server and options the
 * tunnel should hold; while it runs, RealVPNManager hands connect callbacks to it.
 */
class VpnBackgroundService : Service() {
    companion object {
        /**
         * Senders must use this action and these extra keys; whether the ad-block extra is present
         * decides if any filter options are read.
         */
        const val ACTION_SYNC_STATE = "com.valtavo.ralnora.SYNC_STATE"
        const val EXTRA_SERVER_ID = "server_id"
        const val EXTRA_AD_BLOCK = "ad_block"
        const val EXTRA_MALWARE_BLOCK = "malware_block"
        const val EXTRA_FAMILY_MODE = "family_mode"
        private const val CHANNEL_ID = "vpn_background_channel"
        /**
         * startForeground and notify share this id, so a sync replaces the ongoing notification
         * instead of adding a second one.
         */
        private const val NOTIFICATION_ID = 3
    }

    private val binder = LocalBinder()

    /** The tunnel manager, set once the service is created. */
    var appContainer: RealVPNManager? = null

    /** The controller connect callbacks are delivered to. */
    var connectionManager: Any? = null

    /** What the last SYNC_STATE asked for. */
    var serverId: String? = null
        private set
    var options: FilterSettings? = null
        private set

    override fun onCreate() {
        super.onCreate()
        val manager = RealVPNManager.getInstance(applicationContext)
        appContainer = manager
        connectionManager = VpnConnection.getInstance(applicationContext)
        manager.middlewareClient = this
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // startForeground can throw, for example when a foreground service may not start from the
        // background; the exception is caught so the SYNC_STATE handling still runs.
        try {
            startForeground(NOTIFICATION_ID, buildNotification(serverId))
        } catch (e: Exception) {
            e.message
        }
        if (intent?.action == ACTION_SYNC_STATE) {
            // A SYNC_STATE without a server id sets serverId to null, clearing the earlier value.
            serverId = intent.getStringExtra(EXTRA_SERVER_ID)
            // Options are built only when ad_block is present; the other two default to false.
            // Example: ad_block=true alone gives FilterSettings(true, false, false), and no
            // ad_block gives null.
            options = if (intent.hasExtra(EXTRA_AD_BLOCK)) {
                FilterSettings(
                    intent.getBooleanExtra(EXTRA_AD_BLOCK, false),
                    intent.getBooleanExtra(EXTRA_MALWARE_BLOCK, false),
                    intent.getBooleanExtra(EXTRA_FAMILY_MODE, false),
                )
            } else null
            val nm = getSystemService(NotificationManager::class.java)
            nm?.notify(NOTIFICATION_ID, buildNotification(serverId))
        }
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onDestroy() {
        val manager = appContainer
        if (manager != null && manager.middlewareClient === this) {
            manager.middlewareClient = null
        }
        super.onDestroy()
    }

    private fun buildNotification(server: String?): Notification {
        // Low importance, no badge and no sound keep the notification quiet; creating a channel id
        // that already exists does not add a duplicate.
        val channel = NotificationChannel(CHANNEL_ID, "VPN", NotificationManager.IMPORTANCE_LOW).apply {
            setShowBadge(false)
            setSound(null, null)
        }
        getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
        // Tapping the notification opens MainActivity; FLAG_IMMUTABLE is required from Android 12,
        // and FLAG_UPDATE_CURRENT updates the existing PendingIntent for request code 0.
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            Intent(this, MainActivity::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // Ongoing and low priority, so the notification stays put while the service runs in the
        // foreground.
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("VPN")
            .setContentText(if (server != null) "Server: $server" else "VPN service running")
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentIntent(pendingIntent)
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .build()
    }
}
