package com.valtavo.ralnora.ml

import app.network.ConnectionStateRepository
import app.tunnel.RealVPNManager
import app.tunnel.VpnConnection
import com.valtavo.ralnora.ml.training.TrainingDataCollector

/**
 * Robolectric gives every test a fresh Application and files; the app's process-wide singletons
 * would keep the previous test's context, prefs and state, so the analyzer tests drop them.
 */
object MlSingletons {
    fun reset() {
        shutdownAnomalyDetection()
        dropCompanionInstance(ValvaRixPreferences::class.java)
        dropCompanionInstance(TrainingDataCollector::class.java)
        dropCompanionInstance(app.vpn2.SecureAuthStore::class.java)
        dropCompanionInstance(app.splittunnel.SplitTunnelingStore::class.java)
        RealVPNManager.instance = null
        VpnConnection.instance = null
        ConnectionStateRepository.getInstance().isConnected.value = false
        ConnectionStateRepository.getInstance().connectedServer.value = null
    }

    private fun dropCompanionInstance(owner: Class<*>) {
        owner.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }
}
