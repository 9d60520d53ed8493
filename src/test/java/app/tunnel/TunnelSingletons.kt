/*
 * Cancels the coroutine scopes of the current VpnConnection and RealVPNManager and nulls both
 * instances. It then clears seven other singletons' static fields through reflection and resets
 * the shared connection state, so the next getInstance call builds fresh objects for the new
 * test's Application.
 */
package app.tunnel

import app.device.DeviceInfoProvider
import app.network.ConnectionStateRepository
import app.splittunnel.SplitTunnelingStore
import app.vpn2.DesktopAuthManager
import app.vpn2.SecureAuthStore
import app.vpn2.SplitTunnelManager
import com.valtavo.ralnora.ml.ValvaRixPreferences
import com.valtavo.ralnora.ml.training.TrainingDataCollector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * Robolectric gives every test a fresh Application; the process-wide singletons the connection
 * jobs create would keep the previous test's context, prefs, tunnel and running loops.
 */
object TunnelSingletons {
    fun reset() {
        // VpnConnection's scope is private, so reflection reads it; cancelling it stops its jobs
        // before the instance is dropped.
        VpnConnection.instance?.let { c ->
            (VpnConnection::class.java.getDeclaredField("scope").apply { isAccessible = true }.get(c) as CoroutineScope).cancel()
        }
        RealVPNManager.instance?.scope?.cancel()
        RealVPNManager.instance = null
        VpnConnection.instance = null
        for ((cls, field) in listOf(DesktopAuthManager::class.java to "INSTANCE", SecureAuthStore::class.java to "instance",
                DeviceInfoProvider::class.java to "instance", SplitTunnelingStore::class.java to "instance",
                SplitTunnelManager::class.java to "instance", ValvaRixPreferences::class.java to "instance",
                TrainingDataCollector::class.java to "instance")) {
            // Passing a null receiver sets the static field; a renamed field makes this line fail
            // with NoSuchFieldException.
            cls.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        ConnectionStateRepository.getInstance().isConnected.value = false
        ConnectionStateRepository.getInstance().connectedServer.value = null
    }
}
