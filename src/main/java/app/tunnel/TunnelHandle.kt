package app.tunnel

import com.wireguard.android.backend.Tunnel

/**
 * Tunnel identity for the WireGuard backend; state changes are not acted on.
 */
class TunnelHandle : Tunnel {
    override fun getName() = "vpn_connector"
    override fun onStateChange(newState: Tunnel.State) {
        newState.toString()
    }
}
