/*
 * Asks the VPN manager to connect to the desired server with its options, returning whether that
 * succeeded; any exception becomes false.
 */
package app.tunnel

internal class ConnectionCheck(
    private val connection: VpnConnection,
    private val serverRef: DesiredConnection,
) {
    suspend fun run(): Boolean {
        return try {
            val manager = connection.vpnManager
            val server = serverRef.server
            val options = serverRef.options
            val serverId = server.serverId
            val connected = manager.connectVpn(serverId, options).isSuccess
            connected
        } catch (e: Exception) {
            e.message
            false
        }
    }
}
