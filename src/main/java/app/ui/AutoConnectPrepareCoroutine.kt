/*
 * Waits three seconds, then runs BackgroundInitTask as the block of withContext on the IO
 * dispatcher and ignores any exception it throws.
 */
package app.ui

import app.work.BackgroundInitTask
import com.valtavo.ralnora.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun autoConnectPrepareCoroutine(activity: MainActivity) {
    delay(3000)
    try {
        val applicationContext = activity.applicationContext
        withContext(Dispatchers.IO, BackgroundInitTask(applicationContext, null))
    } catch (exc: Exception) {
        // Failures of the background task are ignored
    }
}
