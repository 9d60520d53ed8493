package app.tunnel

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Backend callback invoked when the tunnel transitions to [serverId].
 * Promotes state to Connected and kicks off the latency/analytics update.
 */
internal class ConnectedCallback(
    private val manager: VpnConnection,
    private val serverId: String
) {
    suspend fun run() {
        // Connected is set before the id check, so a mismatch only logs a warning and the latency
        // update still runs.
        manager.setState(ConnectionState.Connected)
        manager.stateFlow.value
        val connectedId = manager.connectedServerId
        val match = connectedId == serverId
        if (match) {
            manager.serverFlow.value?.let {
                Log.d("VpnConnectionManager", "🔔 CALLBACK: Connection state updated to Connected for server: ${it.serverName}")
            }
        } else {
            Log.w("VpnConnectionManager", "🔔 CALLBACK: Server ID mismatch - current: ${manager.connectedServerId}, callback: $serverId")
        }

        // Get user email for per-user latency tracking
        val userEmail = manager.serverStore.value.userFlow.value?.email
        val latencyServerName = manager.serverFlow.value?.serverName

        // Update VPN server latency info
        val email = userEmail
        // The latency update runs only for a non-blank email. It runs in its own IO scope, so this
        // method returns without waiting for it.
        if (!email.isNullOrEmpty() && email.isNotBlank()) {
            CoroutineScope(Dispatchers.IO).launch {
                ServerLatencyUpdater(manager, email, serverId, latencyServerName).run()
            }
        }
    }
}
