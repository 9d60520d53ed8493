/*
 * Schedules model training and random data-capture windows through WorkManager, and keeps plan
 * state in a private SharedPreferences file. Capture planning picks distinct random days within a
 * ten-day horizon and enqueues one TrainingDataCollectionWorker per window, tagged as day or
 * night. It then stores pending counters, which onCaptureWindowCompleted decrements, re-planning
 * once both reach zero. Training goes through one unique work name, so each reschedule replaces
 * the last and records the predicted run time. scheduleAll drives both paths, and getWorkStatus
 * reads live WorkManager state to decide whether an existing capture plan is kept.
 */
package com.valtavo.ralnora.ml.training

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlin.random.Random

/**
 * Holds no plan state in memory; all state lives in WorkManager and the prefs file, so separate
 * instances built from the same context see the same plan.
 */
class TrainingScheduler(private val context: Context) {
    private val TAG = "VPN/TrainingScheduler"
    private val workManager = WorkManager.getInstance(context)
    private val prefs = context.getSharedPreferences(
        "training_scheduler",
        Context.MODE_PRIVATE
    )

    companion object {
        // Lives in the companion, so every instance draws from this one generator, seeded once per
        // process from the clock.
        private val random = Random(System.currentTimeMillis())

        // Used as an inclusive upper bound (nextLong gets 240 as its exclusive end), so initial
        // delays are 0 to 239 whole hours, always under ten days.
        private const val MAX_INITIAL_DELAY_HOURS = 239L

        // 240 hours is exactly ten days.
        private const val EXACT_TRAINING_DELAY_HOURS = 240L

        private const val PREF_NEXT_TRAINING_AT = "next_training_at"

        // Every ten-day training schedule uses this name with REPLACE, so at most one such
        // training request is pending at a time.
        private const val WEEKLY_TRAINING_WORK = "weekly_model_training"

        // Random capture windows (2 day + 2 night).
        private const val CAPTURE_HORIZON_DAYS = 10
        // Day and night counts together must not exceed CAPTURE_HORIZON_DAYS, because each window
        // takes a distinct day from the shuffled 1..10 list.
        private const val CAPTURE_DAY_WINDOWS_PER_CYCLE = 2
        private const val CAPTURE_NIGHT_WINDOWS_PER_CYCLE = 2
        // Day windows run 06:00 to 15:00, and night windows run 16:00 to 23:59 on the same
        // calendar day.
        private const val DAY_WINDOW_START_HOUR = 6   // 06:00
        private const val DAY_WINDOW_END_HOUR = 15    // 15:00
        private const val NIGHT_WINDOW_START_HOUR = 16 // 16:00
        private const val NIGHT_WINDOW_END_HOUR = 23   // 23:00
        private const val NIGHT_WINDOW_END_MINUTE = 59

        // Added to a window's end to form wait_deadline_ms, e.g. a night window ending at 23:59
        // gets a deadline of 11:59 the next day.
        private const val CAPTURE_WAIT_GRACE_HOURS = 12L

        // Day/night pending counters. When both counters are zero, the scheduler re-plans the
        // capture windows.
        private const val PREF_CAPTURE_DAY_PENDING = "capture_day_pending"
        private const val PREF_CAPTURE_NIGHT_PENDING = "capture_night_pending"

        // Written whenever a plan is made; nothing in this class reads it back.
        private const val PREF_CAPTURE_PLAN_START = "capture_plan_start"

        // WorkManager tags to cancel and re-plan capture windows.
        private const val TAG_CAPTURE_DAY = "capture_day_window_tag"
        private const val TAG_CAPTURE_NIGHT = "capture_night_window_tag"

        // Prefixes for per-window unique names; the index and start millis are appended so that
        // windows from different plans never share a name.
        private const val CAPTURE_DAY_WORK = "capture_day_window"
        private const val CAPTURE_NIGHT_WORK = "capture_night_window"
    }

    /**
     * Cancels the periodic work of earlier versions. The capture windows' tags are current, so
     * windows already enqueued stay.
     */
    private fun cancelLegacyPeriodicWork() {
        workManager.cancelUniqueWork(TrainingDataCollectionWorker.getWorkName())
        workManager.cancelUniqueWork(ModelTrainingWorker.getWorkName())
    }

    /** Remove all scheduled training-related work. */
    fun cancelAll() {
        workManager.cancelUniqueWork(WEEKLY_TRAINING_WORK)
        workManager.cancelAllWorkByTag(TAG_CAPTURE_DAY)
        workManager.cancelAllWorkByTag(TAG_CAPTURE_NIGHT)
        // Zeroing the counters means the next non-forced scheduleWeeklyCaptureWindows call plans
        // again instead of returning early.
        prefs.edit()
            .putInt(PREF_CAPTURE_DAY_PENDING, 0)
            .putInt(PREF_CAPTURE_NIGHT_PENDING, 0)
            .apply()
    }

    private fun Calendar.atStartOfDay(): Calendar {
        // Works on a clone, so planStart stays at midnight and can be reused for every window.
        return (clone() as Calendar).apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
    }

    private fun Calendar.computeTime(dayOffset: Int, hour: Int, minute: Int): Long {
        val cal = (clone() as Calendar).apply {
            // Offsets come from 1..10, so a window is never placed on the current day.
            add(Calendar.DAY_OF_YEAR, dayOffset)
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, minute)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }

        // If the candidate time has already passed, roll it forward by 1 day until it is in the future.
        while (cal.timeInMillis <= System.currentTimeMillis()) {
            // Starting from today's midnight plus at least one day, the first candidate is
            // normally already in the future; this loop only guards the rare case where it is not.
            cal.add(Calendar.DAY_OF_YEAR, 1)
        }
        return cal.timeInMillis
    }

    /**
     * Uses the default time zone and formats as MM-dd HH:mm, e.g. 3 March at 9:05 gives "03-03
     * 09:05".
     */
    private fun formatTime(ms: Long): String {
        val cal = Calendar.getInstance().apply { timeInMillis = ms }
        val month = (cal.get(Calendar.MONTH) + 1).toString().padStart(2, '0')
        val day = cal.get(Calendar.DAY_OF_MONTH).toString().padStart(2, '0')
        val hour = cal.get(Calendar.HOUR_OF_DAY).toString().padStart(2, '0')
        val minute = cal.get(Calendar.MINUTE).toString().padStart(2, '0')
        return "$month-$day $hour:$minute"
    }

    private fun generateCaptureWindows(): List<CaptureWindow> {
        val now = System.currentTimeMillis()
        val nowCal = Calendar.getInstance().apply { timeInMillis = now }

        val planStart = nowCal.atStartOfDay()

        // Choose capture days without overlap.
        val horizonDays = (1..CAPTURE_HORIZON_DAYS).toMutableList()

        // This is a Fisher–Yates shuffle. For example, [7, 2, 9, 4, ...] gives day offsets [2, 7]
        // and night offsets [4, 9], so no two windows share a day.
        for (i in horizonDays.lastIndex downTo 1) {
            val j = random.nextInt(i + 1)
            val tmp = horizonDays[i]
            horizonDays[i] = horizonDays[j]
            horizonDays[j] = tmp
        }

        // Sorting makes the index i run in date order within each type.
        val dayOffsets = horizonDays.take(CAPTURE_DAY_WINDOWS_PER_CYCLE).sorted()
        val nightOffsets = horizonDays.drop(CAPTURE_DAY_WINDOWS_PER_CYCLE).take(CAPTURE_NIGHT_WINDOWS_PER_CYCLE).sorted()

        val windows = mutableListOf<CaptureWindow>()

        dayOffsets.forEachIndexed { i, dayOffset ->
            val start = planStart.computeTime(dayOffset, DAY_WINDOW_START_HOUR, 0)
            val end = planStart.computeTime(dayOffset, DAY_WINDOW_END_HOUR, 0)
            // An example name is capture_day_window_0_<startMs>; the embedded start time keeps a
            // new plan's names apart from the previous plan's.
            windows += CaptureWindow(
                uniqueName = "${CAPTURE_DAY_WORK}_${i}_$start",
                startMs = start,
                endMs = end,
                type = CaptureWindowType.DAY,
                index = i
            )
        }

        nightOffsets.forEachIndexed { i, nightOffset ->
            val start = planStart.computeTime(nightOffset, NIGHT_WINDOW_START_HOUR, 0)
            // The end is 23:59 of the same day as the 16:00 start.
            val end = planStart.computeTime(nightOffset, NIGHT_WINDOW_END_HOUR, NIGHT_WINDOW_END_MINUTE)
            windows += CaptureWindow(
                uniqueName = "${CAPTURE_NIGHT_WORK}_${i}_$start",
                startMs = start,
                endMs = end,
                type = CaptureWindowType.NIGHT,
                index = i
            )
        }

        // Day and night windows are merged into one list in start order, so they are enqueued
        // chronologically.
        return windows.sortedBy {
            it.startMs
        }
    }

    /**
     * Without force, this only plans when both pending counters are zero; with force, it first
     * cancels every tagged window and then plans anew.
     */
    fun scheduleWeeklyCaptureWindows(force: Boolean) {
        val dayPending = prefs.getInt(PREF_CAPTURE_DAY_PENDING, 0)
        val nightPending = prefs.getInt(PREF_CAPTURE_NIGHT_PENDING, 0)
        val hasPending = (dayPending + nightPending) > 0

        if (!force && hasPending) {
            return
        }

        // On a forced re-plan, drop the previously scheduled windows first.
        if (force) {
            // Cancelling by tag reaches every earlier window, since their unique names differ from
            // plan to plan.
            workManager.cancelAllWorkByTag(TAG_CAPTURE_DAY)
            workManager.cancelAllWorkByTag(TAG_CAPTURE_NIGHT)
        }

        val windows = generateCaptureWindows()

        windows.forEach { w ->
            val delayMs = (w.startMs - System.currentTimeMillis()).coerceAtLeast(0L)

            // The deadline is passed to the worker along with the window bounds; the capture
            // duration is fixed at 20 minutes.
            val deadlineMs = w.endMs + TimeUnit.HOURS.toMillis(CAPTURE_WAIT_GRACE_HOURS)

            val input = Data.Builder()
                .putLong("window_start_ms", w.startMs)
                .putLong("window_end_ms", w.endMs)
                .putLong("wait_deadline_ms", deadlineMs)
                .putLong("duration_ms",
                    TimeUnit.MINUTES.toMillis(20L)
                )
                .putString("window_type", w.type.name)
                .build()

            // The request has no constraints, so it becomes eligible as soon as its delay passes;
            // a window already started gets a delay of 0.
            val request = OneTimeWorkRequest.Builder(TrainingDataCollectionWorker::class.java)
                .setInitialDelay(delayMs, TimeUnit.MILLISECONDS)
                .setInputData(input)

                .addTag(
                    when (w.type) {
                        CaptureWindowType.DAY -> TAG_CAPTURE_DAY
                        CaptureWindowType.NIGHT -> TAG_CAPTURE_NIGHT
                    }
                )
                .build()

            // REPLACE only matters if this exact name is already enqueued, which the per-plan
            // start millis makes unlikely.
            workManager.enqueueUniqueWork(w.uniqueName, ExistingWorkPolicy.REPLACE, request)
        }

        // Counters are reset to 2 and 2 after enqueueing. apply() writes asynchronously, though
        // later reads in the same process see the new values.
        prefs.edit()
            .putInt(PREF_CAPTURE_DAY_PENDING, CAPTURE_DAY_WINDOWS_PER_CYCLE)
            .putInt(PREF_CAPTURE_NIGHT_PENDING, CAPTURE_NIGHT_WINDOWS_PER_CYCLE)
            .putLong(PREF_CAPTURE_PLAN_START, System.currentTimeMillis())
            .apply()
    }

    /**
     * Every call re-randomizes the training time, because the initial schedule replaces any
     * pending training request.
     */
    fun scheduleAll() {
        cancelLegacyPeriodicWork()
        // Capture planning is forced only when no day or night window is enqueued, running or
        // blocked; otherwise the stored counters decide.
        scheduleInitialTrainingWithinTenDays()
        // A plan with windows still enqueued or running is kept; counters left pending with no
        // live window are re-planned.
        scheduleWeeklyCaptureWindows(!getWorkStatus().dataCollectionScheduled)
    }

    /**
     * Counters are clamped at zero. For example, day 2 and night 1 followed by a DAY completion
     * gives 1 and 1, with no re-plan. A completion arriving when both counters are already 0 also
     * triggers a forced re-plan.
     */
    fun onCaptureWindowCompleted(type: CaptureWindowType) {
        val dayPendingOld = prefs.getInt(PREF_CAPTURE_DAY_PENDING, 0)
        val nightPendingOld = prefs.getInt(PREF_CAPTURE_NIGHT_PENDING, 0)

        val dayPending = when (type) {
            CaptureWindowType.DAY -> (dayPendingOld - 1).coerceAtLeast(0)
            CaptureWindowType.NIGHT -> dayPendingOld
        }

        val nightPending = when (type) {
            CaptureWindowType.NIGHT -> (nightPendingOld - 1).coerceAtLeast(0)
            CaptureWindowType.DAY -> nightPendingOld
        }

        prefs.edit()
            .putInt(PREF_CAPTURE_DAY_PENDING, dayPending)
            .putInt(PREF_CAPTURE_NIGHT_PENDING, nightPending)
            .apply()

        val totalPending = dayPending + nightPending
        if (totalPending == 0) {
            scheduleWeeklyCaptureWindows(true)
        }
    }

    /**
     * Returns the earliest predicted run time in epoch millis; the actual run can come later,
     * since it waits for charging, battery-not-low and an unmetered network.
     */
    private fun scheduleTrainingWithDelay(delayMs: Long, logPrefix: String): Long {
        // Set the desired training delay and add constraints on when a training can be run.
        val constraints = Constraints.Builder()
            .setRequiresCharging(true)
            .setRequiresBatteryNotLow(true)
            .setRequiredNetworkType(NetworkType.UNMETERED)
            .build()

        // Failed runs are retried with linear backoff that starts at one hour.
        val request = OneTimeWorkRequest.Builder(ModelTrainingWorker::class.java)
            .setConstraints(constraints)
            .setInitialDelay(delayMs, TimeUnit.MILLISECONDS)
            .setBackoffCriteria(BackoffPolicy.LINEAR, 1L, TimeUnit.HOURS)
            .addTag("weekly_training_request")
            .build()

        // REPLACE cancels any pending weekly training request, so the newest delay wins even if it
        // is earlier.
        workManager.enqueueUniqueWork(
            WEEKLY_TRAINING_WORK,
            ExistingWorkPolicy.REPLACE,
            request
        )

        // Save the predicted training time.
        val scheduledAt = System.currentTimeMillis() + delayMs
        // The stored time is now plus the delay, not the time the job actually runs.
        prefs.edit().putLong(PREF_NEXT_TRAINING_AT, scheduledAt).apply()

        // Human-readable schedule message.
        logPrefix.format(formatTime(scheduledAt))
        return scheduledAt
    }

    /**
     * Schedule the first training at a random time within 10 days.
     */
    fun scheduleInitialTrainingWithinTenDays(): Long {
        // Draws whole hours from 0 to 239 inclusive; for example, 100 hours gives 360,000,000 ms.
        val hours = random.nextLong(0, MAX_INITIAL_DELAY_HOURS + 1)
        val delayMs = TimeUnit.HOURS.toMillis(hours)
        return scheduleTrainingWithDelay(delayMs, "Training will run around %s (after charging + Wi‑Fi are available)")
    }

    /**
     * Re-schedule the next training run within the next 10 days.
     * This might pick an earlier day than the originally scheduled training.
     */
    fun scheduleNextTrainingWithinTenDays(): Long {
        // Uses the same draw as the initial schedule; because the unique name is shared, this can
        // move training earlier than a previously stored time.
        val hours = random.nextLong(0, MAX_INITIAL_DELAY_HOURS + 1)
        val delayMs = TimeUnit.HOURS.toMillis(hours)
        return scheduleTrainingWithDelay(delayMs, "Next training scheduled for %s (random day within next 10 days, after charging + Wi‑Fi are available)")
    }

    /**
     * Schedule training in exactly 10 days.
     */
    fun scheduleTrainingInTenDays(): Long {
        // Fixed at 240 hours, with no random component.
        val delayMs = TimeUnit.HOURS.toMillis(EXACT_TRAINING_DELAY_HOURS)
        return scheduleTrainingWithDelay(delayMs, "Next training scheduled for %s (exactly 10 days from now, after charging + Wi‑Fi are available)")
    }

    @Deprecated("Use scheduleTrainingInTenDays()")
    fun scheduleTrainingInSevenDays(): Long {
        // Delegates, so the delay is 240 hours.
        return scheduleTrainingInTenDays()
    }

    /**
     * Debug helper:
     * Schedule a training run as quickly as the system allows.
     * This is intended for verifying that training can be enqueued and run.
     */
    fun scheduleImmediateTrainingForTesting() {
        // Only battery-not-low is required, with no delay; a separate unique name keeps this from
        // replacing the weekly training.
        val constraints = Constraints.Builder()
            .setRequiresBatteryNotLow(true)
            .build()

        val request = OneTimeWorkRequest.Builder(ModelTrainingWorker::class.java)
            .setConstraints(constraints)
            .addTag("training_test_manual")
            .build()

        workManager.enqueueUniqueWork(
            "manual_training_test",
            ExistingWorkPolicy.REPLACE,
            request
        )
    }

    /**
     * Immediate/test mode: Schedule data collection right away
     */
    fun scheduleImmediateDataCollection() {
        // No input data is set, so none of the window keys reach the worker for this request.
        val dataCollectionRequest = OneTimeWorkRequest.Builder(TrainingDataCollectionWorker::class.java)
            .addTag("training_data_collection_immediate")
            .build()

        workManager.enqueueUniqueWork(
            "immediate_data_collection",
            ExistingWorkPolicy.REPLACE,
            dataCollectionRequest
        )
    }

    /**
     * Schedule a one-time training after a specific duration
     * @param delayMs Milliseconds to wait before training
     */
    fun scheduleOneTimeTraining(delayMs: Long) {
        // This uses its own unique name, so it neither replaces nor is replaced by the weekly or
        // random training requests.
        val constraints = Constraints.Builder()
            .setRequiresBatteryNotLow(true)
            .build()

        val trainingRequest = OneTimeWorkRequest.Builder(ModelTrainingWorker::class.java)
            .setConstraints(constraints)
            .setInitialDelay(delayMs, TimeUnit.MILLISECONDS)
            .addTag("model_training_onetime")
            .build()

        workManager.enqueueUniqueWork(
            "onetime_model_training",
            ExistingWorkPolicy.REPLACE,
            trainingRequest
        )
    }

    /**
     * Schedule a training run within a random time window.
     * @param minMinutes Minimum delay in minutes
     * @param maxMinutes Maximum delay in minutes
     */
    fun scheduleRandomTraining(minMinutes: Long, maxMinutes: Long) {
        // The draw is inclusive of both ends, e.g. 5..15 might give 12, which is 720,000 ms. If
        // min exceeds max, the range is empty and random() throws NoSuchElementException.
        val r = (minMinutes..maxMinutes).random()

        val randomDelayMs = r * 60 * 1000

        // Schedule the training work.
        val constraints = Constraints.Builder()
            .setRequiresBatteryNotLow(true)
            .build()

        val trainingRequest = OneTimeWorkRequest.Builder(ModelTrainingWorker::class.java)
            .setConstraints(constraints)
            .setInitialDelay(randomDelayMs, TimeUnit.MILLISECONDS)
            .addTag("model_training_random")
            .build()

        workManager.enqueueUniqueWork(
            "random_model_training",
            ExistingWorkPolicy.REPLACE,
            trainingRequest
        )
    }

    fun getWorkStatus(): WorkStatusInfo {
        // Both .get() calls block the calling thread until WorkManager returns the lists; the day
        // and night results are concatenated.
        val collectionWorkList = (workManager.getWorkInfosByTag(TAG_CAPTURE_DAY).get() + workManager.getWorkInfosByTag(TAG_CAPTURE_NIGHT).get())
        val isCollectionScheduled = collectionWorkList.any {
            // A window counts as scheduled only while its state is not finished, that is ENQUEUED,
            // RUNNING or BLOCKED.
            it.state != WorkInfo.State.CANCELLED && !it.state.isFinished
        }
        // Reports the state of the first tagged entry, or null when no capture work is known.
        val collectionState = collectionWorkList.firstOrNull()?.state

        val trainingWorkList = workManager.getWorkInfosForUniqueWork(WEEKLY_TRAINING_WORK).get()
        // Only the first entry for the unique training name is checked; an empty list means no
        // training is scheduled.
        val isTrainingScheduled = trainingWorkList.isNotEmpty() &&
            trainingWorkList.first().state != WorkInfo.State.CANCELLED && !trainingWorkList.first().state.isFinished
        val trainingState = trainingWorkList.firstOrNull()?.state

        return WorkStatusInfo(isCollectionScheduled, isTrainingScheduled, collectionState, trainingState)
    }
}
