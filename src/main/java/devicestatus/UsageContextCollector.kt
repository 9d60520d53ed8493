/*
 * check replays, in order, every usage event of one package from the last 24 hours. The last move
 * to the foreground or background decides whether the app counts as resumed. The last
 * foreground-service start or stop decides hasForegroundService. The standby bucket is read only
 * for this app's own package on API 28+, because appStandbyBucket reports the calling app's
 * bucket.
 */
package devicestatus

import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.os.Build
import app.devicestatus.ForegroundState

/**
 * Tells whether an app is in the foreground, from the usage events of the last day (needs usage
 * access; without it every app reads as not in the foreground).
 */
class UsageContextCollector(context: Context) {

    private val appContext: Context = context.applicationContext ?: context
    private val usageStatsManager =
        appContext.getSystemService(Context.USAGE_STATS_SERVICE) as? UsageStatsManager

    fun check(uid: Int, packageName: String?): ForegroundState {
        // With no package name the result is all false, with -1 for the time since foreground.
        val pkg = packageName ?: return ForegroundState(false, -1L, false, null)
        val now = System.currentTimeMillis()
        var resumed = false
        var lastForegroundMs = -1L
        var foregroundService = false
        try {
            // A missing UsageStatsManager or a query that throws leaves the defaults in place, so
            // the app reads as not in the foreground.
            val events = usageStatsManager?.queryEvents(now - LOOKBACK_MS, now)
            // One Event object is filled again by each getNextEvent call.
            val event = UsageEvents.Event()
            while (events != null && events.hasNextEvent()) {
                events.getNextEvent(event)
                if (event.packageName != pkg) continue
                when (event.eventType) {
                    UsageEvents.Event.MOVE_TO_FOREGROUND -> { resumed = true; lastForegroundMs = event.timeStamp }
                    // Moving to the background also sets lastForegroundMs, so the age counts from
                    // when the app left the foreground; for example, a background event at
                    // now-5000 gives 5000.
                    UsageEvents.Event.MOVE_TO_BACKGROUND -> { resumed = false; lastForegroundMs = event.timeStamp }
                    UsageEvents.Event.FOREGROUND_SERVICE_START -> foregroundService = true
                    UsageEvents.Event.FOREGROUND_SERVICE_STOP -> foregroundService = false
                }
            }
        } catch (e: Exception) {
            e.message
        }
        val bucket = if (pkg == appContext.packageName && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try { usageStatsManager?.appStandbyBucket?.toString() } catch (e: Exception) { null }
        } else null
        // timeSinceLastForegroundMs is 0 while resumed, the age of the last move event otherwise,
        // and -1 when no move event was seen.
        return ForegroundState(
            isUidForeground = resumed,
            timeSinceLastForegroundMs = if (resumed) 0L else if (lastForegroundMs >= 0) now - lastForegroundMs else -1L,
            hasForegroundService = foregroundService,
            appStandbyBucket = bucket
        )
    }

    private companion object {
        /**
         * 24 × 60 × 60 × 1000 = 86,400,000 ms; an app last moved before this window reads as -1.
         */
        const val LOOKBACK_MS = 24 * 60 * 60 * 1000L
    }
}
