package app.tunnel

import android.content.Intent
import android.os.Build
import android.os.Trace
import app.settings.FilterSettings
import app.vpn.Server
import com.valtavo.ralnora.services.VpnBackgroundService
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.withTimeoutOrNull

suspend fun VpnConnection.connectToServerJob(seq: Long, server: Server, options: FilterSettings): Result<Unit> {
    try {
        // Use the pending request if there is one, else the given arguments.
        val initialDesired: DesiredConnection = pendingRequest.get()
            ?: DesiredConnection(seq, server, options, "connectToServer-fallback")

        // Kept in a mutable ref so the waiter can swap in a newer pending request.
        val state = Ref.ObjectRef<DesiredConnection?>()
        state.element = initialDesired

        // If we're already connected to the requested server and tunnel is up, avoid
        // unnecessary work and return immediately.
        val currentState = stateFlow.value
        if (currentState == ConnectionState.Connected && connectedServerId == state.element!!.server.serverId) {
            val tunnelUp = vpnManager.isTunnelUp()
            if (tunnelUp) return Result.success(Unit)
        }

        if (stateFlow.value == ConnectionState.Connected && connectedServerId != state.element!!.server.serverId) {
            // Already connected to another server: switch to the requested one.
            return switchToServer(state.element!!.server, state.element!!.options)
        }

        // Mark state as Connecting for the new connection attempt.
        setState(ConnectionState.Connecting)

        // Start the foreground service
        appContext.startForegroundService(Intent(appContext, VpnBackgroundService::class.java))

        // Ask the VPN service to bring tunnel up for the latest requested server
        startVpnService("com.valtavo.ralnora.SYNC_STATE", state.element!!.server.serverId, state.element!!.options)
        // Published before waiting so observers see the target server while Connecting; cleared
        // again if the attempt fails.
        serverFlow.value = state.element!!.server
        connectedServerId = state.element!!.server.serverId
        this.options = state.element!!.options

        // Wait up to 30 seconds for the connection; a newer pending request replaces the desired one.
        val awaitedBefore = withTimeoutOrNull<Boolean?>(30000L) { awaitConnectionState(state) }
        // A timeout gives null, which counts as not connected, the same as false.
        val awaited = awaitedBefore == true

        if (!awaited) {
            // Timed out or failed
            setState(ConnectionState.Disconnected)

            serverFlow.value = null
            connectedServerId = null

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Trace.setCounter("VpnConnection.ConnectFailed", 1L)
                }
            } catch (ignored: Exception) {
            }

            reportConnectionFailed(state.element!!.server)
            return Result.failure(Exception("Connection timed out or failed"))
        }

        // If a disconnect request happened while we were waiting, treat local flow as disconnected
        if (disconnecting) {
            setState(ConnectionState.Disconnected)
            serverFlow.value = null
            connectedServerId = null
            return Result.success(Unit)
        }

        // Defensive verification that the tunnel is up
        val tunnelUp = vpnManager.isTunnelUp()

        // A tunnel that is down is published as Disconnected and returned as a failure.
        if (!tunnelUp) {
            setState(ConnectionState.Disconnected)
            serverFlow.value = null
            connectedServerId = null
            return Result.failure(Exception("Tunnel is not up after connecting"))
        }

        // Success path: publish connected
        setState(ConnectionState.Connected)
        try {
            // Trace counters need API 29; their exceptions are swallowed so tracing never changes
            // the result.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Trace.setCounter("VpnConnection.ConnectSuccess", 1L)
            }
        } catch (ignored: Exception) {
        }

        // Runs on its own scope, so it does not delay the switch check below.
        reportConnected(state.element!!.server)
        // If the user requested a different server while we were handshaking, switch to it now
        val latest = pendingRequest.get()
        // Switches only for a newer request naming a different server; a newer request for the
        // same server needs no switch.
        if (latest != null && latest.seq != state.element!!.seq && latest.server.serverId != state.element!!.server.serverId) {
            return switchToServer(latest.server, latest.options)
        }

        return Result.success(Unit)
    } catch (e: Exception) {
        // Any exception publishes Disconnected and clears serverFlow and connectedServerId.
        setState(ConnectionState.Disconnected)
        serverFlow.value = null
        connectedServerId = null
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Trace.setCounter("VpnConnection.ConnectError", 1L)
            }
        } catch (ignored: Exception) {
        }

        if (e is CancellationException) throw e
        return Result.failure(e)
    }
}
