/*
 * Tries to start a VPN connection without user input. It returns early while VpnService.prepare
 * still asks for user consent. Otherwise it picks the last selected server or the first catalog
 * entry and connects with fixed filter flags. Any exception is logged, not rethrown.
 */
package app.ui

import android.net.VpnService
import android.util.Log
import app.vpn2.VpnStateStore
import app.settings.FilterSettings
import app.settings.Defaults
import app.vpn.Server
import app.tunnel.VpnConnection
import com.valtavo.ralnora.MainActivity

suspend fun autoConnectCoroutine(activity: MainActivity, serverStore: VpnStateStore, vpnConnection: VpnConnection) {
    try {
        // A non-null intent means consent is still missing, and this coroutine shows no consent
        // screen.
        if (VpnService.prepare(activity.vpnManager.context) != null) {
            Log.w("MainActivity", "⚠️ VPN permission not granted for auto-connect")
            return
        }
        val filterSettings = FilterSettings(true, true, false)
        val servers = Defaults.servers
        // Falls back from the stored selection to the first entry; an empty catalog makes
        // servers[0] throw, which is logged.
        val server = serverStore.findLastSelectedServer() ?: servers.firstOrNull() ?: servers[0]
        server.serverName
        vpnConnection.connectToServer(server, filterSettings)
    } catch (exc: Exception) {
        Log.e("MainActivity", "❌ Auto-connect failed: ${exc.message}")
    }
}
