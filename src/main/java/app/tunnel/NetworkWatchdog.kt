/*
 * Polls connectivity and tunnel state in a loop, waiting the owner's retryDelayMs before each
 * check, and calls the kill-switch methods when the tunnel state changes. The loop ends when
 * enabled or monitoring is cleared. If connectivity is lost, it clears every flag and the prefs
 * first. Any exception leaves the loop for a single recovery check, whose failures count toward
 * maxRetries before monitoring stops.
 */
package app.tunnel

import kotlinx.coroutines.delay

internal suspend fun networkWatchdog(owner: RealVPNManager) {
    val manager = owner
    try {
        while (true) {
            // The flags are checked before and after each delay, so a stop requested during the
            // sleep ends the loop without acting.
            if (!manager.enabled || !manager.monitoring) break
            val interval = manager.retryDelayMs
            delay(interval)
            if (!manager.isConnected()) {
                manager.enabled = false
                manager.armed = false
                manager.active = false
                manager.monitoring = false
                manager.clearPrefs()
                break
            }
            if (!manager.enabled || !manager.monitoring) break
            val vpnUp = manager.isTunnelUp()
            val was = manager.vpnConnected
            // Acts only on a change: an up tunnel arms and deactivates, while a down tunnel
            // activates only if it was up, armed and enabled and no connection is in progress.
            if (vpnUp != was) {
                manager.vpnConnected = vpnUp
                when {
                    vpnUp -> { manager.armed = true; manager.deactivateKillSwitch() }
                    manager.connecting -> manager.deactivateKillSwitch()
                    manager.enabled && manager.armed && was -> manager.activateKillSwitch()
                    else -> manager.deactivateKillSwitch()
                }
                manager.syncState()
            } else if (vpnUp && manager.active) {
                manager.deactivateKillSwitch()
            }
            if (!manager.enabled || !manager.monitoring) break
        }
    } catch (e: Exception) {
        e.message
        // One recovery check; monitoring stops after too many failed recoveries.
        try {
            val vpnUp = manager.isTunnelUp()
            manager.syncState()
            if (vpnUp != manager.vpnConnected) {
                manager.vpnConnected = vpnUp
                if (vpnUp) manager.deactivateKillSwitch() else if (manager.enabled) manager.activateKillSwitch()
            }
            manager.recoveryAttempts = 0
        } catch (e2: Exception) {
            manager.recoveryAttempts++
            e2.message
            if (manager.recoveryAttempts >= manager.maxRetries) {
                manager.monitoring = false
                manager.monitorJob?.cancel()
            }
        }
    }
}
