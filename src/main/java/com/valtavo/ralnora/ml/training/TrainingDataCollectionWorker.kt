package com.valtavo.ralnora.ml.training

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * WorkManager Worker for scheduled training data capture.
 *
 * This worker:
 * 1. Runs during a capture window.
 * 2. Starts a capture session by invoking [TrainingDataCollector.startSession].
 * 3. Waits for the configured [KEY_DURATION_MS].
 * 4. Stops the capture session via [TrainingDataCollector.stopSession].
 * 5. Notifies [TrainingScheduler] that the window has completed.
 *
 * The worker enforces a VPN-active precondition at runtime. If the VPN is not active at the
 * beginning of the window, it waits until the [KEY_WAIT_DEADLINE_MS] for it to become active.
 * After the deadline has passed without the VPN becoming active, the window is considered missed.
 */
class TrainingDataCollectionWorker(
    context: Context,
    params: WorkerParameters
) : Worker(context, params) {
    private val TAG = "VPN/TrainingDataCollectionWorker"
    private val collector = TrainingDataCollector.getInstance(context)
    private val checker = TrainingConditionChecker(context)

    companion object {
        const val KEY_DURATION_MS = "duration_ms"
        const val KEY_SESSION_ID = "session_id"
        const val KEY_WINDOW_TYPE = "window_type"
        const val KEY_WINDOW_START_MS = "window_start_ms"
        const val KEY_WINDOW_END_MS = "window_end_ms"
        const val KEY_WAIT_DEADLINE_MS = "wait_deadline_ms"

        // Default duration used when none is explicitly provided.
        const val DEFAULT_CAPTURE_DURATION_MINUTES = 20

        /**
         * Returns the work name for the training capture worker.
         */
        fun getWorkName(): String = "training_data_collection"
    }

    /**
     * Formats a time as month-day hour:minute in the default time zone, for example "03-05 09:07".
     */
    private fun formatTime(ms: Long): String {
        val cal = Calendar.getInstance().apply { timeInMillis = ms }
        val month = cal.get(Calendar.MONTH) + 1
        val dayOfMonth = cal.get(Calendar.DAY_OF_MONTH)
        val hour = cal.get(Calendar.HOUR_OF_DAY)
        val minute = cal.get(Calendar.MINUTE)
        val dateStr = "${month.toString().padStart(2, '0')}-${dayOfMonth.toString().padStart(2, '0')}"
        val timeStr = "${hour.toString().padStart(2, '0')}:${minute.toString().padStart(2, '0')}"
        return "$dateStr $timeStr"
    }

    override fun doWork(): Result {
        val durationMs = inputData.getLong(
            KEY_DURATION_MS,
            TimeUnit.MINUTES.toMillis(DEFAULT_CAPTURE_DURATION_MINUTES.toLong())
        )
        // If no start time is given, the window starts when doWork runs. The defaults then chain:
        // a start of 22:00 gives an end of 01:00 and a wait deadline of 13:00.
        val windowStartMs = inputData.getLong(KEY_WINDOW_START_MS, System.currentTimeMillis())
        val windowEndMs = inputData.getLong(
            KEY_WINDOW_END_MS,
            windowStartMs + TimeUnit.HOURS.toMillis(3)
        )
        val waitDeadlineMs = inputData.getLong(
            KEY_WAIT_DEADLINE_MS,
            windowEndMs + TimeUnit.HOURS.toMillis(12)
        )
        // A missing or unrecognised window type becomes null, and the scheduler is then not told
        // the window completed.
        val windowType = inputData.getString(KEY_WINDOW_TYPE)?.let { raw ->
            runCatching { CaptureWindowType.valueOf(raw.uppercase()) }.getOrNull()
        }

        var sessionId: String? = null

        try {
            // Enforce a runtime precondition that the VPN must be active.
            val vpnReady = waitForVpn(waitDeadlineMs)
            if (!vpnReady) {
                // A missed window is reported as success, so WorkManager does not rerun it.
                return Result.success()
            }

            // 1) Start capture session.
            sessionId = collector.startSession()
            if (sessionId == null) {
                // Retrying is used only when a session could not be started.
                return Result.retry()
            }

            // 2) Wait for the configured duration.
            try {
                Thread.sleep(durationMs)
            } catch (e: InterruptedException) {
                // The interrupt flag is restored before rethrowing, so the outer handler stops the
                // session.
                Thread.currentThread().interrupt()
                throw e
            }

            // 3) Stop capture session.
            val stopped = collector.stopSession(sessionId)
            if (!stopped) {
                return Result.failure()
            }

            // The statistics result is not used.
            collector.getStatistics()

            return Result.success()
        } catch (e: InterruptedException) {
            // Stop the session if one was started.
            sessionId?.let { currentSessionId ->
                collector.stopSession(currentSessionId)
            }
            // Interruption is reported as success.
            return Result.success()
        } catch (e: Exception) {
            // Stop the session if one was started.
            sessionId?.let { currentSessionId ->
                collector.stopSession(currentSessionId)
            }
            // Any other exception stops an open session and fails the work without retry.
            return Result.failure()
        } finally {
            // This runs on every exit path, including a missed window, retry and failure.
            windowType?.let { type ->
                TrainingScheduler(applicationContext).onCaptureWindowCompleted(type)
            }
        }
    }

    /**
     * Waits for the VPN to become active, but only until [deadlineMs].
     */
    private fun waitForVpn(deadlineMs: Long): Boolean {
        // Quick check in case VPN was already active.
        var vpnActive = checker.isVpnActive()
        var now = System.currentTimeMillis()
        // Polls about once a minute. A deadline 30 s away gives one 30 s sleep and a final check.
        // An interrupt here reaches the outer handler with no session open.
        while (!vpnActive && now < deadlineMs) {
            val oneMinute = TimeUnit.MINUTES.toMillis(1)
            val timeUntilDeadline = deadlineMs - now
            val sleepMs = minOf(oneMinute, timeUntilDeadline)

            Thread.sleep(sleepMs)

            vpnActive = checker.isVpnActive()
            now = System.currentTimeMillis()
        }
        return vpnActive
    }
}
