package app.update

import app.tunnel.ConnectionState
import kotlinx.coroutines.sync.withLock

/**
 * Connection Monitor
 * Triggers an update check depending on the VPN connection state,
 * one check at a time.
 */
class ConnectionMonitor(
    private val owner: UpdateManager
) {

    suspend fun run() {
        owner.scheduler.withLock {
            val isDisconnected =
                owner.serviceConnector.publicState.value ==
                        ConnectionState.Disconnected

            // Disconnected and connection not ready:
            // check update right away
            if (isDisconnected && !owner.serviceConnector.vpnManager.isTunnelActive()) {
                owner.checkForUpdates()
                return@withLock
            }

            // Otherwise wait for the connection
            // and check only if it became stable
            val stable = owner.waitForConnection()

            if (stable) {
                owner.checkForUpdates()
            }
        }
    }
}
