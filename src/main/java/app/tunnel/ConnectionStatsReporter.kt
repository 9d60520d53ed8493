/*
 * Saves one finished connection as a history session: it grades quality from speed and bytes
 * moved, picks the feature list, turns epoch-millisecond times into Dates and stores the duration
 * in seconds. Any exception is swallowed, so callers never see a failure.
 */
package app.tunnel

import app.vpn2.ConnectionHistoryStore
import java.util.Date

internal suspend fun VpnConnection.reportConnectionStats(
    speed: Long,
    totalDataTransferred: Long,
    connectedServerId: String,
    connectedServerLocation: String,
    startTime: Long,
    endTime: Long
) {
    try {
        val historyStore = ConnectionHistoryStore(context)

        // Calculate quality based on speed and transferred data
        val quality = when {
            // Both limits must hold for a tier above FAIR, so speed 40 with 50,000,000 bytes
            // misses EXCELLENT but meets GOOD.
            speed > 30 && totalDataTransferred > 100_000_000 -> "EXCELLENT"
            speed > 10 && totalDataTransferred > 10_000_000 -> "GOOD"
            // FAIR depends on speed alone, so speed 6 with zero bytes is FAIR.
            speed > 5 -> "FAIR"
            else -> "POOR"
        }

        // Get enabled features, falling back to the ones set in the options
        val features = if (enabledFeatures.isEmpty()) {
            val list = ArrayList<String>()
            val opts = options
            // Without options the fallback list stays empty.
            if (opts != null) {
                if (opts.adBlockEnabled) {
                    list.add("Ad Blocker")
                }
                if (opts.malwareProtectionEnabled) {
                    list.add("Malware Protection")
                }
                if (opts.familyModeEnabled) {
                    list.add("Family Mode")
                }
                if (opts.dnsLeakProtectionEnabled) {
                    list.add("DNS Leak Protection")
                }
            }
            list
        } else {
            enabledFeatures
        }

        val startDate = Date(startTime)
        val endDate = Date(endTime)

        // Duration uses integer division, so 1,999 ms is saved as 1 second.
        historyStore.saveSession(
            serverId = connectedServerId,
            serverName = connectedServerLocation,
            startTime = startDate,
            endTime = endDate,
            duration = (endTime - startTime) / 1000,
            dataTransferred = totalDataTransferred,
            enabledModes = features,
            connectionQuality = quality
        )
    } catch (e: Exception) {
        // Stats reporting failures are ignored
    }
}
