/*
 * Saves a connection record for this user and server through the manager's vpnStore on the IO
 * dispatcher, then writes the returned id into the manager's pendingSessionSeconds.
 */
package app.tunnel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Store the session's connection data and keep the returned id. */
internal class ServerLatencyUpdater(
    private val manager: VpnConnection,
    private val email: String,
    private val serverId: String,
    private val serverName: String?
) {
    suspend fun run() {
        val vpnStore = manager.vpnStore
        val connectionId = withContext(Dispatchers.IO) {
            // Only the user, server id and name are known here, so the IP, timing and ping fields
            // stay null; a null serverName falls back to serverId.
            vpnStore.storeConnectionData(
                userEmail = email,
                serverId = serverId,
                serverName = serverName ?: serverId,
                publicIp = null,
                assignedIp = null,
                setupTimeMs = null,
                pingMs = null,
            )
        }
        manager.pendingSessionSeconds = connectionId
    }
}
