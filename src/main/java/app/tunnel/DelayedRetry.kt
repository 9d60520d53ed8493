/*
 * Waits two seconds, then calls the manager's connection-state monitoring.
 */
package app.tunnel

import kotlinx.coroutines.delay

internal class DelayedRetry(private val manager: RealVPNManager) {
    suspend fun run() {
        delay(2000)
        manager.monitorConnectionState()
    }
}
