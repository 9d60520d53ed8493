/*
 * Waits five seconds, then launches auto-connect through VpnConnection's manager if one is set,
 * swallowing any error.
 */
package app.tunnel

import android.util.Log
import kotlinx.coroutines.delay

private const val TAG = "VpnConnectionManager"

class AutoConnectCheck {

    suspend fun check() {
    delay(5000)
    try {
    VpnConnection.autoConnectManager?.launchAutoConnect()
    Log.d(TAG, "🔁 AutoConnect triggerCheck() after disconnect (5s delay)")
    } catch (e: Throwable) { }
    }

}
