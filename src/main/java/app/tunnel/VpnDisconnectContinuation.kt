package app.tunnel

import android.content.Intent
import android.util.Log
import com.wireguard.android.backend.GoBackend
import com.wireguard.android.backend.Tunnel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * stopRequested blocks re-entry: a call made while another is running returns success at once and
 * does nothing. The finally block clears it on every exit path.
 */
internal suspend fun RealVPNManager.disconnectVpn(wipeCache: Boolean, wipeLogs: Boolean): Result<Unit> {
    if (stopRequested) return Result.success(Unit)
    stopRequested = true
    
    return try {
        // Start watchdog
        if (wipeCache || wipeLogs) startWatchdog()

        // Save state for middleware logging
        val stateToSave = snapshot()

        // Local copies keep the old backend reachable, so packet capture and the callback can
        // still be cleared on it after the fields are reset.
        val backend = tunnelBackend
        val handle = tunnel

        // Try to disable tunnel safely, but don't crash if it fails
        if (handle != null && backend != null) {
            try {
                // DOWN is requested at most twice, 200 ms apart. If the tunnel is still UP, only
                // the references are dropped, and disconnecting continues.
                backend.setState(handle, Tunnel.State.DOWN, null)
                delay(200)
                if (backend.getState(handle) == Tunnel.State.UP) {
                    backend.setState(handle, Tunnel.State.DOWN, null)
                    delay(200)

                    // Drop the tunnel references if it is still up
                    if (backend.getState(handle) == Tunnel.State.UP) {
                        try {
                            tunnelBackend = null
                            tunnel = null
                        } catch (e: Exception) {
                            Log.e("RealVPNManager", "Error destroying backend", e)
                        }
                    }
                }
            } catch (e: Exception) {
                // Ignore tunnel state errors
            }
        }

        // Stop VPN service safely
        try {
            val svc = Intent(context, GoBackend.VpnService::class.java)
            context.stopService(svc)
            delay(300)
        } catch (e: Exception) {
            // Ignore service stop errors
        }

        // Reset all tunnel state
        try {
            stopped = false
            tunnelAddress = null
            tunnelBackend = null
            tunnel = null

            // Request garbage collection of the old tunnel objects
            System.gc()
            System.runFinalization()
            delay(500)

            // Recreate fresh backend instances for the next connection
            tunnelBackend = TunnelBackend(context, tokenStore)
            tunnel = TunnelHandle()
        } catch (e: Exception) {
            // On failure the fields stay null instead of being rebuilt.
            stopped = false
            tunnelAddress = null
            tunnelBackend = null
            tunnel = null
        }

        try {
            // This uses the backend captured before the reset, not the new instance.
            backend?.goBackend?.disablePacketCapture()
            backend?.goBackend?.setEnhancementCallback(null)
            aggregator?.stop()
            aggregator = null
        } catch (e: Exception) {
            // Ignore enhancement and aggregator cleanup errors
            aggregator = null
        }

        // Notify middleware; failures are ignored
        try {
            middlewareApi.notifyDisconnect()
        } catch (e: Exception) {
            // Ignore middleware disconnect errors
        }

        // Log disconnection to middleware
        disconnectMiddleware(stateToSave, true)

        // Always release resources
        releaseResources()

        applyKillSwitch(wipeCache, wipeLogs)

        delay(300)

        // ✅ VERIFY DISCONNECTION: Check VPN interface status
        if (isTunnelUp()) {
            // One more cleanup pass
            tunnelBackend = null
            tunnel = null
        } else {
            Log.d("RealVPNManager", "\u2705 VERIFIED: VPN is fully disconnected")
        }

        // Wipe sensitive data if requested
        if (wipeCache || wipeLogs) {
            // The wipe is launched and not awaited, so success can return before it ends.
            scope.launch {
                wipeSensitiveData()
            }
        }

        Result.success(Unit)
    } catch (e: Exception) {
        // The watchdog is only started when wiping, so it is only reset then.
        if (wipeCache || wipeLogs) resetWatchdog()
        emergencyCleanup()
        Result.failure(e)
    } finally {
        stopRequested = false
    }
}
