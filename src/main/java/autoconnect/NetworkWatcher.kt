/*
 * Forwards default-network callbacks to one of two owners, chosen by kind: 0 means target is an
 * AutoConnectManager, and any other value means a VpnConnection.
 */
package autoconnect

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import app.tunnel.VpnConnection

class NetworkWatcher(private val target: Any, private val kind: Int) : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        when (kind) {
            // Kind 0 queues an attempt on both onAvailable and onCapabilitiesChanged. The
            // manager's own checks drop the extra calls.
            0 -> (target as AutoConnectManager).launchAutoConnect()
            else -> (target as VpnConnection).dataTracking.value = true
        }
    }
    override fun onLost(network: Network) {
        when (kind) {
            0 -> { }
            else -> {
                // Losing the network stops data tracking, and pending usage is flushed with 0 once
                // the connection is no longer up.
                val connection = target as VpnConnection
                connection.dataTracking.value = false
                connection.isConnected()
                if (!connection.isConnected()) connection.flushPendingUsage(0)
            }
        }
    }
    override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
        when (kind) {
            0 -> (target as AutoConnectManager).launchAutoConnect()
            else -> super.onCapabilitiesChanged(network, capabilities)
        }
    }
}
