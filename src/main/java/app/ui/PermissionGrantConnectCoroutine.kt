/*
 * After a 500 ms delay, connects to the given server with the given filter settings through the
 * VpnConnection instance for the application context. A failure is logged with its stack trace and
 * not rethrown.
 */
package app.ui

import android.util.Log
import app.settings.FilterSettings
import app.vpn.Server
import app.tunnel.VpnConnection
import com.valtavo.ralnora.MainActivity
import kotlinx.coroutines.delay

suspend fun permissionGrantConnectCoroutine(activity: MainActivity, serverInfo: Server, connectOptions: FilterSettings) {
    delay(500)
    try {
        val vpnConnection = VpnConnection.getInstance(activity.applicationContext)
        serverInfo.serverName
        vpnConnection.connectToServer(serverInfo, connectOptions)
    } catch (exc: Exception) {
        Log.e("MainActivity", "❌ Auto-connect failed after permission grant: ${exc.message}", exc)
    }
}
