/*
 * Calls the VPN manager's state monitor and discards any thrown failure.
 */
package app.tunnel

suspend fun VpnConnection.disconnectJob(): Unit {
    runCatching {
        vpnManager.monitorConnectionState(true, false)
    }
}
