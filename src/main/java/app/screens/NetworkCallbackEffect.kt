/*
 * Compose DisposableEffect body that tracks the default network. It registers a
 * NetworkStateCallback with the five hooks, seeds hasNetwork from the network that is active at
 * setup, and unregisters the callback when the effect is disposed.
 */
package app.screens

import app.launcher.NetworkSecurity
import android.content.Context
import android.net.ConnectivityManager
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState

internal class NetworkCallbackEffect(private val context: Context, private val onNetworkAvailable: () -> Unit, private val hasNetwork: MutableState<Boolean>, private val encryptionState: MutableState<Any?>, private val transportState: MutableState<NetworkSecurity>, private val meteredState: MutableState<Long?>) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(disposableEffectScope: DisposableEffectScope): DisposableEffectResult = Unit.let {
        val connectivityManagerInstance = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val callback = NetworkStateCallback(onNetworkAvailable, hasNetwork, encryptionState, transportState, meteredState)
        // Registration comes before reading the active network, so any change after this point
        // still reaches the callback.
        connectivityManagerInstance.registerDefaultNetworkCallback(callback)
        val activeNetwork = connectivityManagerInstance.activeNetwork
        // With no active network, hasNetwork keeps its old value. Otherwise it becomes true only
        // if capabilities come back, and only then is onNetworkAvailable called here.
        if (activeNetwork != null) {
            val capabilities = connectivityManagerInstance.getNetworkCapabilities(activeNetwork)
            hasNetwork.value = capabilities != null
            if (hasNetwork.value != false) {
                onNetworkAvailable()
            }
        }
        // Without this, the callback would stay registered after the effect leaves composition or
        // restarts.
        disposableEffectScope.onDispose { connectivityManagerInstance.unregisterNetworkCallback(callback) }
    }
}
