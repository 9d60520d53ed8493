/*
 * Suspends while the given VPN connection disconnects, returning that call's result.
 */
package app.vpn2

import app.tunnel.VpnConnection

private suspend fun resultWrapCoroutine(vpn: VpnConnection) = vpn.disconnect()
