/*
 * Records the start of a session after a server switch. It stores a session row keyed by the
 * user's email, logs a switch event, and stamps the owner's connection and session start times. It
 * then increments the remote connection count. Exceptions from each step are caught and dropped,
 * so the task returns quietly on any error.
 */
package app.tunnel

import android.util.Log
import app.vpn.Server
import app.vpn2.UserStatisticsUpdate
import java.time.Instant
import java.util.Date

internal class SessionRecordTask(
    private val owner: VpnConnection,
    private val server: Server,
) {
    suspend fun run() {
        try {
            val deviceId = owner.serverStore.value.userFlow.value?.email
            if (deviceId != null && !deviceId.isBlank()) {
                try {
                    owner.sessionRowId = owner.sessionRepository.insertSession(deviceId, server.serverId, server.serverName)
                    Log.d("VpnConnectionManager", "📊 Created new session record for server: ${server.serverName}, rowId: ${owner.sessionRowId}")
                } catch (e: Exception) {
                    // A failed insert leaves no row id, rather than a stale one from an earlier
                    // session.
                    owner.sessionRowId = null
                }
            }
            try {
                owner.sessionRepository.logEvent(deviceId ?: "unknown", "connection_switch", "Switched to ${server.serverName}")
            } catch (ignored: Exception) {
            }
            val startLatency = System.currentTimeMillis()
            owner.lastConnectedAt = startLatency
            owner.sessionStartMillis = System.currentTimeMillis()
            val time = Date(owner.sessionStartMillis).toString()
            val token = owner.authManager.accessToken.value
            // Without an access token the statistics update is skipped, though the local
            // timestamps above are already set.
            if (token == null || token.isBlank()) return
            val serverName = server.serverName
            val statsRepository = owner.statsRepository
            val statsResult = statsRepository.getStatistics(token)
            if (!statsResult.success) return
            val stats = statsResult.data ?: return
            // This is a read-modify-write: a count of 41 fetched here is written back as 42.
            val newTotal = stats.totalConnections + 1
            val updateRequest = UserStatisticsUpdate(totalConnections = newTotal, lastConnectionAt = Instant.now().toString(), favoriteRegion = serverName)
            owner.statsRepository.updateStatistics(token, updateRequest).success
        } catch (ignored: Exception) {
        }
    }
}
