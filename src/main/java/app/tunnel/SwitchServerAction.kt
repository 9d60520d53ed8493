/*
 * Switches the VPN connection to a requested server, preferring the request held in serverHolder
 * over the given arguments. It marks the state Switching, tears down the previous server in the
 * background, records the new target and options, and starts the background service. It then saves
 * the state and connects under a timeout. On success it sets Connected, resets session stats and
 * launches session recording. A failure or exception leaves the connection Disconnected with no
 * target. A request arriving mid-switch is taken up before connecting or, afterwards, by calling
 * switchToServer again.
 */
package app.tunnel

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Trace
import app.settings.FilterSettings
import app.vpn.Server
import com.valtavo.ralnora.services.VpnBackgroundService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

internal class SwitchServerAction(
    private val connection: VpnConnection,
    private val timestamp: Long,
    private val server: Server,
    private val options: FilterSettings,
) {
    suspend fun run(): Result<Unit> {
        return try {
            val sw = connection.serverHolder.get()
            // A pending request in serverHolder wins; the arguments only build a fallback when the
            // holder is empty.
            var desired = sw ?: DesiredConnection(timestamp, server, options, "switchToServer-fallback")
            val targetServer = desired.server
            val targetId = targetServer.serverId
            if (connection.connectedServerId == targetId &&
                connection.state.value == ConnectionState.Connected &&
                connection.options == desired.options
            ) {
                Result.success(Unit)
            } else {
                connection.setState(ConnectionState.Switching)
                val fromVal = connection.connectedServerId
                // The old server is disconnected in a separate IO coroutine, so the switch goes on
                // without waiting for it.
                if (fromVal != null && fromVal != targetId) {
                    CoroutineScope(Dispatchers.IO).launch {
                        connection.disconnectQuietly()
                    }
                }
                connection.serverFlow.value = desired.server
                connection.connectedServerId = desired.server.serverId
                connection.options = desired.options
                // The status probe is capped at five seconds; a timeout yields null instead of
                // failing the switch.
                val cleared = withTimeoutOrNull(5000) {
                    StatusCheck(connection).run()
                }
                connection.setState(ConnectionState.Connecting)
                val appCtxSwitch: Context = connection.appContext
                val serviceIntentSwitch = Intent(appCtxSwitch, VpnBackgroundService::class.java)
                appCtxSwitch.startForegroundService(serviceIntentSwitch)
                val latest = connection.serverHolder.get()
                // A request posted during the steps above, seen by its different timestamp,
                // replaces the target before connecting.
                if (latest != null && latest.timestamp != desired.timestamp) {
                    desired = latest
                    connection.serverFlow.value = desired.server
                    connection.connectedServerId = desired.server.serverId
                    connection.options = desired.options
                }
                connection.saveConnectionState("com.valtavo.ralnora.SYNC_STATE", desired.server.serverId, desired.options)
                // The connect gets thirty seconds; a timeout gives null, then false, and is
                // handled like a failed connect.
                val connOk = withTimeoutOrNull(30000) { ConnectionCheck(connection, desired).run() } ?: false
                if (!connOk) {
                    connection.setState(ConnectionState.Disconnected)
                    connection.serverFlow.value = null
                    connection.connectedServerId = null
                    return Result.failure(Exception("Switch connect timed out or failed"))
                }
                // A disconnect begun during the connect, or a manager no longer reporting
                // connected, ends as Disconnected yet still returns success.
                if (connection.disconnecting || !connection.vpnManager.isConnected()) {
                    connection.setState(ConnectionState.Disconnected)
                    connection.serverFlow.value = null
                    connection.connectedServerId = null
                    return Result.success(Unit)
                }
                connection.setState(ConnectionState.Connected)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    try { Trace.setCounter("VpnConnection.SwitchSuccess", 1) } catch (ignored: Exception) {}
                }
                connection.resetSessionStats()
                // Session recording runs detached, so its repository and statistics calls do not
                // delay the result.
                CoroutineScope(Dispatchers.IO).launch {
                    SessionRecordTask(connection, desired.server).run()
                }
                connection.saveConnectionState("com.valtavo.ralnora.SYNC_STATE", desired.server.serverId, desired.options)
                val pending = connection.serverHolder.get()
                // A pending request is followed only when both its timestamp and its server id
                // differ; the same server with new options counts as done.
                if (pending == null ||
                    pending.timestamp == desired.timestamp ||
                    pending.server.serverId == desired.server.serverId
                ) {
                    Result.success(Unit)
                } else {
                    // A newer switch request arrived while connecting; follow it
                    connection.switchToServer(pending.server, pending.options)
                }
            }
        } catch (e: Exception) {
            // Any exception resets the state to Disconnected and clears the target before
            // returning the failure.
            connection.setState(ConnectionState.Disconnected)
            connection.serverFlow.value = null
            connection.connectedServerId = null
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try { Trace.setCounter("VpnConnection.SwitchFailed", 1) } catch (ignored: Exception) {}
            }
            Result.failure(e)
        }
    }
}
