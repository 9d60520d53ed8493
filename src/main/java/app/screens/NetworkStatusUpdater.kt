/*
 * Takes a snapshot of the device's network and writes it into three Compose states owned by the
 * caller. It runs as a suspend function and ignores its scope argument. It reads the Wi-Fi network
 * name, then classifies the active network's transport, and only then records the current time in
 * milliseconds, so the timestamp changes after both other states.
 */
package app.screens

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import androidx.compose.runtime.MutableState
import app.launcher.NetworkSecurity
import kotlinx.coroutines.CoroutineScope

/**
 * The fields are only written, never read, so results reach the caller through the shared states;
 * the second constructor drops its last argument.
 */
class NetworkStatusUpdater(
    val appContext: Context,
    val ssidState: MutableState<String?>,
    val transportState: MutableState<NetworkSecurity>,
    val lastUpdated: MutableState<Long?>,
) : suspend (CoroutineScope) -> Unit {
    /** The lowered caller's form (InitActionCallback): a trailing continuation slot, unused. */
    @Suppress("UNUSED_PARAMETER")
    constructor(
        appContext: Context,
        ssidState: MutableState<String?>,
        transportState: MutableState<NetworkSecurity>,
        lastUpdated: MutableState<Long?>,
        completion: kotlin.coroutines.Continuation<*>?,
    ) : this(appContext, ssidState, transportState, lastUpdated)

    override suspend fun invoke(scope: CoroutineScope) {
        // Stays null unless every check passes, so a disabled radio, a null name or any thrown
        // exception clears the stored name.
        var newSsid: String? = null
        try {
            val wifiManager = appContext
                .applicationContext
                .getSystemService(Context.WIFI_SERVICE) as WifiManager
            if (wifiManager.isWifiEnabled) {
                val ssid: String = wifiManager.connectionInfo.ssid!!
                // An empty name or the platform's placeholder for an unknown network counts as no
                // name.
                if (ssid.length > 0 && ssid != "<unknown ssid>") {
                    // A name wrapped in double quotes loses one pair of them, so a quoted Home
                    // becomes Home; an unquoted name stays unchanged.
                    newSsid = ssid.removeSurrounding("\"")
                }
            }
        } catch (_: Exception) {
        }
        ssidState.value = newSsid
        val connectivityManager = appContext
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetwork
        val security = if (activeNetwork == null) {
            NetworkSecurity.UNKNOWN
        } else {
            val networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
            if (networkCapabilities == null) {
                NetworkSecurity.UNKNOWN
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                    NetworkSecurity.SECURE
                } else {
                    NetworkSecurity.UNSECURE
                }
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                NetworkSecurity.SECURE
            } else {
                NetworkSecurity.UNKNOWN
            }
        }
        transportState.value = security
        lastUpdated.value = System.currentTimeMillis()
    }
}
