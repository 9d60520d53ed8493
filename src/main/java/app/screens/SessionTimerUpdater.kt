/*
 * Keeps sessionDuration showing elapsed connected time as HH:MM:SS, updating it once a second
 * while connected. When called while disconnected, it resets the display and removes the stored
 * start time.
 */
package app.screens

import androidx.compose.runtime.MutableState
import app.vpn2.SessionStore
import kotlinx.coroutines.delay

// Session timer updater

class SessionTimerUpdater(
    private val sessionStore: SessionStore,
    private val isConnected: MutableState<Boolean>
) {

    /**
     * Session timer updater
     */
    suspend fun run() {
        val ts = sessionStore.sessionDuration
        val st = sessionStore.sessionStartTime

        if (!isConnected.value) {
            st.value = null
            ts.value = "00:00:00"
            sessionStore.prefs.edit().remove("session_start_time").apply()
            return
        }

        // Reuses a start time already in the store; otherwise it starts now and saves it under the
        // same key the disconnected branch removes.
        if (st.value == null) {
            val now = System.currentTimeMillis()
            st.value = now
            sessionStore.prefs.edit().putLong("session_start_time", now).apply()
        }

        while (isConnected.value) {
            val start = st.value
            if (start == null) {
                ts.value = "00:00:00"
            } else {
                val elapsed = System.currentTimeMillis() - start
                val hours = (elapsed / (1000 * 60 * 60)).toInt()
                val minutes = ((elapsed % (1000 * 60 * 60)) / (1000 * 60)).toInt()
                val seconds = ((elapsed % (1000 * 60)) / 1000).toInt()
                // For example, 3,725,000 ms gives 01:02:05; hours are not wrapped at 24.
                ts.value = "%02d:%02d:%02d".format(hours, minutes, seconds)
            }
            delay(1000L)
        }
    }
}
