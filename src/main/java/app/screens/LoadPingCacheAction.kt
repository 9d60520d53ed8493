/*
 * Restores saved ping latencies from shared preferences into the shared PingCache, then starts a
 * background refresh of the given servers if PingCache.cacheEnabled is still false. The refresh
 * callback writes each refreshed server's cache entry back under the same keys the restore loop
 * reads, then calls onRefreshed.
 */
package app.screens

import app.vpn.Server
import android.content.Context
import app.ui.ProvidersFactory
import app.vpn2.PingCache
import app.vpn2.PingResult
import app.vpn2.ServerCountsRefresher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun LoadPingCacheAction(
    context: Context,
    baseServers: List<Server>,
    scope: CoroutineScope,
    onRefreshed: () -> Unit = {}
) {
    val cache = PingCache.latencyCache
    val prefs = context.getSharedPreferences("server_ping_cache", Context.MODE_PRIVATE)
    // Keys pair as ping_<id> and timestamp_<id>; a missing timestamp reads 0 and a nonpositive
    // ping is rejected, so both must be valid to restore.
    prefs.all.keys.filter { it.startsWith("ping_") }.forEach { key ->
        val serverId = key.removePrefix("ping_")
        val pingValue = prefs.getInt(key, -1)
        val timestamp = prefs.getLong("timestamp_$serverId", 0L)
        if (pingValue > 0 && timestamp > 0) {
            cache[serverId] = PingResult(pingValue, timestamp)
        }
    }
    cache.entries.sortedBy { it.value.latency }

    // Setting the flag before launching lets later calls still restore from preferences but start
    // no second refresh.
    if (!PingCache.cacheEnabled) {
        PingCache.cacheEnabled = true
        val providers = ProvidersFactory(0)
        scope.launch(block = ServerCountsRefresher(baseServers = baseServers, providers = providers, lastUpdateTime = null) {
            // The probes' results are kept where the loop above reads them after a restart.
            val editor = prefs.edit()
            baseServers.forEach { server ->
                cache[server.serverId]?.let { editor.putInt("ping_${server.serverId}", it.latency).putLong("timestamp_${server.serverId}", it.timestamp) }
            }
            editor.apply()
            onRefreshed()
        })
    }
}
