/*
 * Queries whether the tunnel is up and returns whether that query succeeded.
 */
package app.tunnel

internal class StatusCheck(
    private val owner: VpnConnection,
) {
    suspend fun run(): Boolean {
        val status = owner.vpnManager.isTunnelUp(false, true)
        return status.isSuccess
    }
}
