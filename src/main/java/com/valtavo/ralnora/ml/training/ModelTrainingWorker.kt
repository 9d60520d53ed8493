package com.valtavo.ralnora.ml.training

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.valtavo.ralnora.ml.getAnomalyDetectionManager

/**
 * Background worker to run on-device model training.
 */
class ModelTrainingWorker(
    context: Context,
    params: WorkerParameters
) : Worker(context, params) {

    private val TAG = "VPN/ModelTrainingWorker"

    override fun doWork(): Result {
        try {
            val trainer = OnDeviceTrainer(applicationContext)
            val dataLoader = AggregateDataLoader(applicationContext)

            // Load training data
            val aggregates = dataLoader.loadAggregates(0)

            // Below 600 aggregates, training is skipped but reported as success, so WorkManager
            // does not retry it. A later run is scheduled instead.
            if (aggregates.size < MIN_SAMPLES_REQUIRED) {
                scheduleNextTrainingForInsufficientData()
                return Result.success()
            }

            val result = trainer.train(aggregates)

            // Reload and cleanup each catch their own errors, so only a failed training result
            // leads to a retry.
            if (result.success) {
                // Reload anomaly detection with the newly trained model immediately
                try {
                    // The new threshold replaces both the combined and the per-uid thresholds
                    // before reload, so the reloaded detector uses it.
                    getAnomalyDetectionManager(applicationContext)?.apply {
                        val newThreshold = result.threshold.toDouble()
                        combinedThreshold = newThreshold
                        uidThreshold = newThreshold
                        reload()
                    }
                } catch (e: Exception) {
                    // A failed reload does not fail the training run
                }

                // Cleanup of training artifacts
                try {
                    TrainingArtifactsCleaner(applicationContext).cleanupAfterTraining()
                } catch (e: Exception) {
                    // A failed cleanup does not fail the training run
                }

                // Schedule next training in 10 days after successful completion
                scheduleNextWeeklyTraining()

                return Result.success()
            } else {
                // Failed training returns retry so WorkManager reruns it with backoff. No next run
                // is scheduled on this path.
                return Result.retry()
            }

        } catch (e: Exception) {
            // Temporary failure; retry
            return Result.retry()
        }
    }

    /**
     * Schedule next training attempt in 10 days (successful completion).
     */
    private fun scheduleNextWeeklyTraining() {
        try {
            val scheduler = TrainingScheduler(applicationContext)
            scheduler.scheduleTrainingInTenDays()
        } catch (e: Exception) {
            // Scheduling failures are ignored
        }
    }

    /**
     * Schedule next training attempt within 10 days (insufficient data case).
     */
    private fun scheduleNextTrainingForInsufficientData() {
        try {
            val scheduler = TrainingScheduler(applicationContext)
            scheduler.scheduleNextTrainingWithinTenDays()
        } catch (e: Exception) {
            // Scheduling failures are ignored
        }
    }

    companion object {
        private const val MIN_SAMPLES_REQUIRED = 600

        fun getWorkName(): String = "model_training"
    }
}
