/*
 * Logs a connection-failed activity event for the server on a detached IO coroutine, using
 * "unknown" when no user is known.
 */
package app.tunnel

import app.vpn.Server
import app.vpn2.StatsDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun VpnConnection.reportConnectionFailed(server: Server) {
    CoroutineScope(Dispatchers.IO).launch {
        val des = serverStore.value.userFlow.value?.name ?: "unknown"
        StatsDatabase.insertActivityEvent(vpnStore, des, "connection_failed", "Failed to connect to ${server.serverName} - timeout")
    }
}
