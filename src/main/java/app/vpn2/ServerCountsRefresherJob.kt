package app.vpn2

import app.vpn.Server
import kotlinx.coroutines.CoroutineScope

/**
 * The coroutine block LoadPingCacheAction launches: probes the latency of [baseServers] through
 * refreshServerCounts (which clears PingCache.cacheEnabled when done), then calls [complete] once
 * every probe has ended. [providers] and [lastUpdateTime] are carried as the caller gives them.
 */
@Suppress("UNUSED_PARAMETER")
fun ServerCountsRefresher(
    baseServers: List<Server>,
    providers: Any?,
    lastUpdateTime: Long?,
    complete: (() -> Unit)? = null,
): suspend CoroutineScope.() -> Unit = {
    refreshServerCounts(baseServers, complete = complete)
}
