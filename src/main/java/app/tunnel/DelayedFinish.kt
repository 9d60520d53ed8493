/*
 * Waits two seconds, then tells the manager to stop monitoring.
 */
package app.tunnel

import kotlinx.coroutines.delay

internal class DelayedFinish(private val manager: RealVPNManager) {
    suspend fun run() {
        delay(2000)
        manager.stopMonitoring()
    }
}
