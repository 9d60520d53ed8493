package app.vpn2

import app.tunnel.ConnectionState
import app.tunnel.VpnConnection
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Read-only view of the VPN connection state for screens that don't hold the connection: the
 * connection's public state once it exists, Disconnected before.
 */
class VpnStateManager private constructor() {
    private val disconnected = MutableStateFlow(ConnectionState.Disconnected)

    val connectionState: StateFlow<ConnectionState>
        get() = VpnConnection.instance?.publicState ?: disconnected

    companion object {
        @Volatile private var instance: VpnStateManager? = null

        @JvmStatic
        fun getInstance(): VpnStateManager = instance ?: synchronized(this) {
            instance ?: VpnStateManager().also { instance = it }
        }
    }
}
