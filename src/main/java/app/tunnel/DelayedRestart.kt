package app.tunnel

import kotlinx.coroutines.delay

/** Wait 5 seconds, then reset the watchdog. */
internal class DelayedRestart(private val manager: VpnConnection) {
    suspend fun run() {
        // If cancelled during this wait, the watchdog is never reset.
        delay(5000)
        manager.resetWatchdog()
    }
}
