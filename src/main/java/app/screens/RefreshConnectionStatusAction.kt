/*
 * Queries the VPN state only when the manager's store holds a session, and swallows any exception
 * the query throws.
 */
package app.screens

import app.tunnel.VpnConnection

private suspend fun RefreshConnectionStatusAction(serverRepository: VpnConnection) {
    if (serverRepository.vpnManager.store.session == null) return
    try {
        val state = serverRepository.queryVpnState()
        val isConnected = state.getOrNull() == true
    } catch (e: Exception) {
    }
}
