/*
 * Records a connection-start activity event and refreshes server-side user statistics on a
 * detached IO coroutine, so the caller returns at once. The event and both timestamps are written
 * first. The statistics update runs only when a non-blank token exists: it reads current totals
 * through a retrying fetch, then sends the incremented count, the current instant and the server
 * name as favorite region.
 */
package app.tunnel

import app.vpn.Server
import app.vpn2.MobileApiResponse
import app.vpn2.MobileUserStatistics
import app.vpn2.RetryingStatisticsFetch
import app.vpn2.StatsDatabase
import app.vpn2.UserStatisticsUpdate
import java.time.Instant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun VpnConnection.reportConnected(server: Server) {
    CoroutineScope(Dispatchers.IO).launch {
        // A missing user is logged under the name "unknown".
        val auth = serverStore.value
        val user = auth.userFlow.value
        StatsDatabase.insertActivityEvent(vpnStore, user?.name ?: "unknown", "connection_start", "Connected to ${server.serverName}")
        lastConnectedAt = System.currentTimeMillis()
        sessionStartMillis = System.currentTimeMillis()
        try {
            val token = auth.tokenFlow.value
            if (!token.isNullOrBlank()) {
                val api = profileStore.value
                val statsResp = withContext(Dispatchers.IO) { RetryingStatisticsFetch(api, token).invoke() }
                // A failed fetch sends no count, so the stored total stays; otherwise stored total plus one, e.g. 7
                // becomes 8, with null data counting as 0.
                val currentTotal = if (statsResp.success) (statsResp.data?.totalConnections ?: 0) + 1 else null
                val update = UserStatisticsUpdate(totalConnections = currentTotal, lastConnectionAt = Instant.now().toString(), favoriteRegion = server.serverName)
                api.updateStatistics(token, update)
            }
        } catch (e: Exception) {
            // Exceptions are only printed, and the event and timestamps already written stay in
            // place.
            e.printStackTrace()
        }
    }
}
