package app.screens

import android.app.Activity
import android.util.Log
import kotlinx.coroutines.delay

/**
 * Task for restarting activity after language change
 */
class LanguageRestartTask(
    private val activity: Activity
) {

    /**
     * Recreate activity to apply language change
     */
    suspend fun run() {
        // Short pause before recreating the activity
        delay(100L)
        
        // Only recreate if activity is still active
        if (!activity.isFinishing && !activity.isDestroyed) {
            // Any exception from recreate() is logged and swallowed, so the calling coroutine
            // always completes normally even when the restart fails.
            try {
                activity.recreate()
            } catch (e: Exception) {
                // Log error but don't crash
                Log.e("LanguageSwitch", "Failed to recreate activity: ${e.message}", e)
            }
        }
    }
}
