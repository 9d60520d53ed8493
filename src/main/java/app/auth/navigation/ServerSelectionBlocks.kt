package app.auth.navigation

import androidx.compose.runtime.MutableState
import app.settings.Defaults
import app.settings.FilterSettings
import app.tunnel.VpnConnection
import app.vpn.Server
import kotlinx.coroutines.CoroutineScope

/**
 * Launched by ServerListBuilder kind 0 after a server is picked: while connected, the connection
 * switches to it with the current options. busyState is true while that runs; connectedState then
 * holds the new server.
 */
class ServerListSelectBlock(
    private val isConnected: Boolean,
    private val server: Server,
    private val connection: VpnConnection,
    private val busyState: MutableState<Any?>,
    private val connectedState: MutableState<Any?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (!isConnected) return
        busyState.value = true
        try {
            connection.reconnect(server, connection.options ?: Defaults.DEFAULT)
            connectedState.value = server
        } finally {
            busyState.value = false
        }
    }
}

/**
 * Launched by ServerSelectionHandler when the filter options change: while connected, reconnects
 * to the chosen (or current) server with the new options.
 */
class ServerSelectionBlock(
    private val isConnected: Boolean,
    private val connection: VpnConnection,
    private val options: FilterSettings,
    private val serverState: MutableState<Any?>,
    private val busyState: MutableState<Any?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (!isConnected) return
        val server = serverState.value as Server? ?: connection.publicServer.value ?: return
        busyState.value = true
        try {
            connection.reconnect(server, options)
        } finally {
            busyState.value = false
        }
    }
}
