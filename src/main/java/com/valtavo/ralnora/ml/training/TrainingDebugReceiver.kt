/*
 * Turns two debug broadcast actions into immediate TrainingScheduler requests, one for a training
 * run and one for data collection, and builds a new scheduler for each broadcast. Any other action
 * is ignored. Exceptions from the scheduler are caught, so the receiver returns normally.
 */
package com.valtavo.ralnora.ml.training

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Debug receiver to manually trigger training jobs.
 */
class TrainingDebugReceiver : BroadcastReceiver() {
    companion object {
        private const val TAG = "VPN/TrainingDebug"
        /**
         * A broadcast must carry one of these exact action strings to start anything.
         */
        const val ACTION_TRIGGER_TRAINING = "com.valtavo.ralnora.action.TRIGGER_TRAINING"
        const val ACTION_TRIGGER_DATA_COLLECTION = "com.valtavo.ralnora.action.TRIGGER_DATA_COLLECTION"
    }

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            ACTION_TRIGGER_TRAINING -> {
                try {
                    val scheduler = TrainingScheduler(context)
                    scheduler.scheduleImmediateTrainingForTesting()
                } catch (e: Exception) {
                    e.message
                }
            }
            ACTION_TRIGGER_DATA_COLLECTION -> {
                try {
                    val scheduler = TrainingScheduler(context)
                    scheduler.scheduleImmediateDataCollection()
                } catch (e: Exception) {
                    e.message
                }
            }
        }
    }
}
