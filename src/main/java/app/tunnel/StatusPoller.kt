package app.tunnel

import kotlinx.coroutines.delay

/** Poll the connection state every 2 seconds until cancelled. */
internal class StatusPoller(private val manager: VpnConnection) {
    suspend fun run() {
        while (true) {
            // Errors are swallowed and polling continues. A cancellation caught here is rethrown
            // by the handler's delay.
            try {
                manager.isConnected()
                delay(2000)
            } catch (e: Exception) {
                delay(2000)
            }
        }
    }
}
