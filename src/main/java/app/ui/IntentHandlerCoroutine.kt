/*
 * Waits 500 ms, then passes the activity's current intent to MainActivity.handleDeepLink.
 */
package app.ui

import com.valtavo.ralnora.MainActivity
import kotlinx.coroutines.delay

suspend fun intentHandlerCoroutine(activity: MainActivity) {
    delay(500)
    MainActivity.handleDeepLink(activity.intent)
}
