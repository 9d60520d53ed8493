/*
 * Blocks all network traffic by bringing up a VPN interface that takes every IPv4 and IPv6 route
 * but is never read, and removes that block on request. onCreate registers the quiet notification
 * channel that buildNotification posts to, so the channel exists before the service enters the
 * foreground. onStartCommand chooses by intent action: "establish_blocking" goes foreground and
 * builds the interface, and "release" closes it and stops the service. The interface descriptor is
 * kept in the companion object, where a non-null value means blocking is active, and onDestroy
 * closes it as well.
 */
package com.valtavo.ralnora.vpn

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.net.VpnService
import android.os.Build
import android.os.ParcelFileDescriptor
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import com.valtavo.ralnora.MainActivity
import com.valtavo.ralnora.R

class KillSwitchVpnService : VpnService() {
    companion object {
        /**
         * Non-null only while the blocking interface is up; establish checks it to avoid a second
         * interface, and release and onDestroy close and clear it.
         */
        var vpnInterface: ParcelFileDescriptor? = null
    }

    override fun onCreate() {
        super.onCreate()
        val name = getString(R.string.notification_channel_name)
        val description = getString(R.string.notification_channel_description)
        val importance = NotificationManager.IMPORTANCE_LOW

        // The channel id must match the one buildNotification passes to
        // NotificationCompat.Builder, or the foreground notification has no channel to post to.
        val channel = NotificationChannel("kill_switch_channel", name, importance).apply {
            this.description = description
            setShowBadge(false)
            enableLights(false)
            enableVibration(false)
            setSound(null, null)
        }

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            "establish_blocking" -> {
                // Repeated establish requests return here, so at most one blocking interface
                // exists at a time.
                if (vpnInterface != null) return START_NOT_STICKY
                
                // From API 34 a foreground service type must be given, so the special-use type is
                // passed there; older releases use the plain two-argument call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    ServiceCompat.startForeground(
                        this@KillSwitchVpnService,
                        2,
                        buildNotification(),
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE
                    )
                } else {
                    startForeground(2, buildNotification())
                }
                try {
                    val builder = Builder()
                        .setSession(getString(R.string.kill_switch_session_name))
                        .addAddress("10.0.0.1", 32)
                        // Route all traffic into the interface; nothing reads from it,
                        // so every packet is dropped.
                        .addRoute("0.0.0.0", 0)
                        .addRoute("::", 0)
                        .setMtu(1500)
                        .setBlocking(true)

                    // establish() returns null when VPN permission has not been granted, leaving
                    // vpnInterface null so a later request tries again.
                    vpnInterface = builder.establish()
                } catch (e: Exception) {
                    e.message
                }
            }
            "release" -> {
                try {
                    vpnInterface?.close()
                    vpnInterface = null
                    stopForeground(1)
                } catch (e: Exception) {
                    e.message
                }
                // stopSelf leads to onDestroy, whose close does nothing here because vpnInterface
                // is already null.
                stopSelf()
            }
        }
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        try {
            vpnInterface?.close()
            vpnInterface = null
            stopForeground(1)
        } catch (e: Exception) {
            e.message
        }
        super.onDestroy()
    }

    fun buildNotification(): Notification {
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            Intent(this, MainActivity::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        return NotificationCompat.Builder(this, "kill_switch_channel")
            .setContentTitle(getString(R.string.notification_title))
            .setContentText(getString(R.string.notification_text))
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentIntent(pendingIntent)
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .build()
    }
}
