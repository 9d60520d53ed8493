/*
 * Re-queries the VPN state and discards any exception the query throws.
 */
package app.tunnel

suspend fun VpnConnection.reconnectJob() {
    runCatching { queryVpnState() }
}
