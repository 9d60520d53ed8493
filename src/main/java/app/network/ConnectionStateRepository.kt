package app.network

import app.vpn.Server
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Process-wide view of whether the VPN is connected and to which server; the connection code
 * sets it, RealVPNManager reads it.
 */
class ConnectionStateRepository private constructor() {
    val isConnected: MutableStateFlow<Boolean> = MutableStateFlow(false)

    val connectedServer: MutableStateFlow<Server?> = MutableStateFlow(null)

    companion object {
        @Volatile
        private var instance: ConnectionStateRepository? = null

        @JvmStatic
        fun getInstance(): ConnectionStateRepository =
            instance ?: synchronized(this) {
                instance ?: ConnectionStateRepository().also { instance = it }
            }
    }
}
