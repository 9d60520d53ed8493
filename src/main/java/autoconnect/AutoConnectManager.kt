/*
 * Starts the tunnel automatically when the default network suits the configured mode. start
 * registers a NetworkWatcher on the default network, and both its callbacks and start itself call
 * launchAutoConnect, which queues one coroutine on the single-threaded scope. That coroutine
 * passes a chain of gates (enabled config, no attempt running, spacing since the last attempt and
 * the last prompt, tunnel not up, no pending intent), then checks the transport by mode and calls
 * tunnelStarter. The attempt state (connecting, lastAttemptTime, failureCount) is read and written
 * only inside that scope, while lastPromptTime and promptActive are public fields that outside
 * code may set.
 */
package autoconnect

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.util.Log
import app.connection.AutoConnectMode
import app.connection.ConnectionController
import app.tunnel.RealVPNManager
import app.tunnel.VpnConnection
import app.ui.IntentProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AutoConnectManager(
    private val context: Context,
    private val stateProvider: ConnectionController,
    private val vpnManager: RealVPNManager,
    private val tunnelStarter: () -> Any?,
    private val intentProvider: IntentProvider
) {
    /**
     * SupervisorJob keeps one failed attempt from cancelling the scope for later launches.
     * Attempts run one at a time: a new network calls onAvailable and onCapabilitiesChanged
     * back to back, and two attempts side by side would both pass the checks and connect twice.
     */
    private val scope = CoroutineScope(Dispatchers.Default.limitedParallelism(1) + SupervisorJob())
    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private var networkCallback: NetworkWatcher? = null
    /**
     * registered turns true only after registerDefaultNetworkCallback succeeds, and it guards
     * start, stop and restart against registering twice or unregistering nothing.
     */
    private var registered = false
    /**
     * Without failures, attempts must be at least 10 s apart: an attempt at 0 s blocks new ones
     * until 10 s.
     */
    private val minIntervalMs = 10_000L
    private var lastAttemptTime = 0L
    private var connecting = false

    /**
     * After a failure the spacing grows to 60 s: with failureCount 1 and the last attempt 30 s
     * ago, 30 000 < 60 000, so the call returns. A success resets failureCount to 0.
     */
    private val retryDelayMs = 60_000L
    private var failureCount = 0
    /**
     * Any nonzero value set within the last 5 s blocks attempts, and a successful start clears it
     * back to 0.
     */
    @JvmField
    var lastPromptTime = 0L

    /** Set by the settings screen while its consent prompt is showing. */
    @JvmField
    var promptActive = false
    private var started = false

    fun launchAutoConnect() {
        scope.launch {
            try {
                val cfg = stateProvider.getConfig()

                if (!cfg.enabled) return@launch
                // The scope runs one coroutine at a time, but delay(1000) below suspends and lets
                // a queued attempt run. connecting makes that attempt return.
                if (connecting) return@launch
                val now = System.currentTimeMillis()
                val timeSinceLast = now - lastAttemptTime
                if (failureCount > 0 && timeSinceLast < retryDelayMs) return@launch
                if (timeSinceLast < minIntervalMs) return@launch

                if (vpnManager.isTunnelUp()) return@launch
                val timeSinceLastPrompt = System.currentTimeMillis() - lastPromptTime
                if (lastPromptTime > 0 && timeSinceLastPrompt < 5000) return@launch
                val vpnIntent = intentProvider.invoke()
                // A non-null intent from the provider ends the attempt without starting anything
                // or counting a failure.
                if (vpnIntent != null) return@launch

                val vpnActive = vpnManager.active

                // When vpnManager reports active, the starter is called directly and the transport
                // checks are skipped. lastAttemptTime, failureCount and connecting stay unchanged,
                // and exceptions are swallowed.
                if (vpnActive) {
                    try { tunnelStarter.invoke() } catch (e: Exception) { e.message }
                    return@launch
                }

                val network = connectivityManager.activeNetwork ?: return@launch
                val caps = connectivityManager.getNetworkCapabilities(network) ?: return@launch
                var hasWifi = caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                val hasCellular = caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                // hasWifi is reused as the go-ahead flag: OpenWifi also needs isWifiSecure to
                // return true, and Any accepts either Wi-Fi or cellular.
                hasWifi = when (cfg.mode) {
                    AutoConnectMode.OpenWifi -> hasWifi && isWifiSecure(this@AutoConnectManager)
                    AutoConnectMode.Wifi -> hasWifi
                    AutoConnectMode.Any -> hasWifi || hasCellular
                }

                if (hasWifi) {

                    connecting = true
                    // The attempt time is stamped only here, so skipped calls never push the 10 s
                    // and 60 s windows forward.
                    lastAttemptTime = now
                    try {
                        // If the tunnel came up between the early check and now,
                        // monitorConnectionState is called and a 1 s pause follows before the
                        // starter runs.
                        if (vpnManager.isTunnelUp()) {
                            vpnManager.monitorConnectionState(disconnecting = false, immediate = true)
                            delay(1000)
                        }
                        tunnelStarter.invoke()
                        failureCount = 0
                        lastPromptTime = 0L
                        Log.i("AutoConnect", "🎉 VPN tunnel started successfully")
                    } catch (e: Exception) {
                        failureCount++
                        e.message
                    } finally {
                        connecting = false
                    }
                } else {
                    Log.d("AutoConnect", "❌ Auto-connect conditions not met for ${cfg.mode}")
                }
            } catch (e: Exception) {
                // Exceptions from reading the config or from the checks also count as failures and
                // clear connecting.
                e.message
                failureCount++
                connecting = false
            }
        }
    }

    /**
     * Does nothing unless a callback is registered. Otherwise it swaps in a fresh NetworkWatcher,
     * and start queues a new attempt.
     */
    fun restart() {
        if (!registered) return
        stop()
        start()
    }

    private fun stop() {
        if (registered) {
            try { networkCallback?.let { connectivityManager.unregisterNetworkCallback(it) } } catch (e: Exception) { e.message }
            networkCallback = null
            registered = false
        }
        // The shared reference is cleared only if it still points at this instance, so stopping an
        // older manager leaves a newer one in place.
        if (VpnConnection.autoConnectManager === this) VpnConnection.autoConnectManager = null
    }

    fun start() {
        if (registered) return
        val watcher = NetworkWatcher(this, 0)
        networkCallback = watcher
        try {
            // If registration throws, start returns early: registered stays false and no attempt
            // is launched.
            connectivityManager.registerDefaultNetworkCallback(watcher); registered = true
            VpnConnection.autoConnectManager = this

        } catch (e: Exception) {
            e.message
            return
        }
        // An attempt is queued right away for the current network, in addition to the attempts the
        // watcher's callbacks queue.
        launchAutoConnect()

        val cfg = stateProvider.getConfig()

        val network = connectivityManager.activeNetwork
        val capabilities = network?.let { connectivityManager.getNetworkCapabilities(it) }
        capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
        capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
        val tunnelUp = vpnManager.isTunnelUp()

    }

    companion object {
        // true only when the current Wi-Fi network is found in the scan results without any security
        fun isWifiSecure(autoConnect: AutoConnectManager): Boolean {
            var secure = false
            val context = autoConnect.context

            try {
                val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                // Without fine location permission the lookup is skipped and the result is false.
                if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    val connectionInfo = wifiManager.connectionInfo
                    val rawSsid = connectionInfo?.ssid

                    if (rawSsid != null) {
                        // The reported SSID may carry surrounding quotes. They are trimmed so it
                        // can match ScanResult.SSID.
                        val ssid = rawSsid.trim('"')

                        if (wifiManager.scanResults.isEmpty()) {
                            // An empty scan list triggers a scan and blocks this thread for 1 s.
                            // On the single-threaded scope, that also holds back queued attempts.
                            wifiManager.startScan()
                            Thread.sleep(1000)
                        }
                        val scanResults = wifiManager.scanResults

                        // The first scan result with the same SSID decides the answer. If none
                        // matches, the result stays false.
                        val wifiInfo = scanResults.find { it.SSID == ssid }
                        if (wifiInfo != null) {
                            val capabilities = wifiInfo.capabilities ?: ""
                            val isSecured = capabilities.contains("WEP", ignoreCase = true) ||
                                           capabilities.contains("WPA", ignoreCase = true) ||
                                           capabilities.contains("WPA2", ignoreCase = true) ||
                                           capabilities.contains("WPA3", ignoreCase = true) ||
                                           capabilities.contains("EAP", ignoreCase = true)
                            // Any WEP, WPA or EAP marker counts as secured, so only an entry with
                            // none of them yields true.
                            secure = !isSecured
                        }
                    }
                }
            } catch (e: Exception) {
                e.message
                // Any failure, such as a missing service or a denied scan, also yields false.
                secure = false
            }
            return secure
        }

    }

}
