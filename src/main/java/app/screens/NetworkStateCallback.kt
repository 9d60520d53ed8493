/*
 * Mirrors connectivity events into Compose state holders so that a screen can react when the
 * network appears, changes or goes away.
 */
package app.screens

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import androidx.compose.runtime.MutableState
import app.launcher.NetworkSecurity

internal class NetworkStateCallback(
    private val onChange: () -> Unit,
    private val isAvailable: MutableState<Boolean>,
    private val lastError: MutableState<Any?>,
    private val networkType: MutableState<NetworkSecurity>,
    private val lastChecked: MutableState<Long?>
) : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        isAvailable.value = true
        onChange()
    }

    /**
     * Losing a network clears the error, sets the type to UNKNOWN and stamps lastChecked with the
     * current wall-clock time. Unlike the other two callbacks, it does not call onChange.
     */
    override fun onLost(network: Network) {
        isAvailable.value = false
        lastError.value = null
        networkType.value = NetworkSecurity.UNKNOWN
        lastChecked.value = System.currentTimeMillis()
    }

    override fun onCapabilitiesChanged(
        network: Network,
        networkCapabilities: NetworkCapabilities
    ) {
        onChange()
    }
}
