/*
 * Suspending job that waits 100 ms, then recreates the held activity only if it is neither
 * finishing nor destroyed.
 */
package app.screens

import android.app.Activity
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class RecreateActivityJob(val activity: Activity) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // If the scope is cancelled during this wait, delay throws and recreate never runs.
        delay(100L)
        // Only recreate an activity that is still alive
        if (!activity.isFinishing && !activity.isDestroyed) {
            try {
                activity.recreate()
            } catch (e: Exception) {
                Log.e("LanguageSwitch", "Failed to recreate activity: " + e.message, e)
            }
        }
    }
}
