/*
 * Holds the settings of a single notification channel and a block of fixed notification IDs for
 * training and capture notices. ensureChannel registers the channel with the system only when it
 * does not exist yet, and cancel removes a posted notification by its ID.
 */
package com.valtavo.ralnora.ml.training

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color

/**
 * Centralized notification handling for training scheduler and capture lifecycle.
 */
object TrainingNotificationManager {
    private const val CHANNEL_ID = "training_scheduler"
    private const val CHANNEL_NAME = "Training & Capture"
    private const val CHANNEL_DESCRIPTION = "Notifications for training schedule and capture windows"

    // Notification IDs
    const val ID_TRAINING_SCHEDULE = 4100
    /**
     * IDs 4100 to 4106 are distinct, so each kind of notice can be replaced or cancelled on its
     * own without touching the others.
     */
    const val ID_CAPTURE_DAY_SCHEDULE = 4101
    const val ID_CAPTURE_NIGHT_SCHEDULE = 4102
    const val ID_CAPTURE_STATUS = 4103
    const val ID_CAPTURE_FAILURE = 4104
    const val ID_TRAINING_INFO = 4105
    const val ID_TRAINING_FAILURE = 4106

    private fun ensureChannel(context: Context) {
        // The !! throws if the system service is unavailable.
        val nm = context.getSystemService(NotificationManager::class.java)!!
        // Android ignores later behaviour changes an app makes to an existing channel, so edits to
        // the settings below only take effect where the channel has not been created yet.
        if (nm.getNotificationChannel(CHANNEL_ID) == null) {
            val channel = NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT)
            channel.description = CHANNEL_DESCRIPTION
            channel.enableLights(true)
            channel.lightColor = Color.CYAN
            channel.enableVibration(false)
            nm.createNotificationChannel(channel)
        }
    }

    fun notifyInfo(context: Context, id: Int, title: String, message: String, ongoing: Boolean = false) {
    }

    /**
     * Cancel a notification by id.
     */
    fun cancel(context: Context, id: Int) {
        val nm = context.getSystemService(NotificationManager::class.java)!!
        // This removes only a notification posted under this ID with no tag.
        nm.cancel(id)
    }

    fun notifyFailure(context: Context, id: Int = ID_CAPTURE_FAILURE, title: String, message: String) {
    }
}
