package app.vpn2

import app.vpn.Server
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap

/**
 * Refresh per-server counts using coroutine-based batching.
 *
 * @param servers List of servers to refresh
 * @param total Progress callback (position, total) fired for each server that returned a value
 * @param complete Completion callback - fires when all servers finished without error
 */
suspend fun refreshServerCounts(
    servers: List<Server>,
    total: ((completed: Int, total: Int) -> Unit)? = null,
    complete: (() -> Unit)? = null
) {
    try {
        servers.size

        // Batch requests in groups of 5 parallel
        val probe = withContext(Dispatchers.IO) {
            val map = ConcurrentHashMap<String, Int>()
            val scope = this
            // At most five probes run at once, and each chunk waits for its slowest probe before
            // the next one starts.
            servers.chunked(5).forEach { chunk ->
                val chunkJobs = chunk.map { serverInfo ->
                    scope.async {
                        @Suppress("UNCHECKED_CAST")
                        val pingMs = withContext(Dispatchers.IO, LatencyProbe(serverInfo, null) as suspend CoroutineScope.() -> Int)
                        // Probes in the same chunk write at the same time, which is why the map is
                        // concurrent.
                        map[serverInfo.serverId] = pingMs
                    }
                }
                chunkJobs.awaitAll()
            }
            map
        }

        // Progress comes only after every probe has finished. Positions are 1-based list indices,
        // so a server missing from the map leaves a gap.
        servers.forEachIndexed { index, srv ->
            val rtt = probe[srv.serverId]
            if (rtt != null && total != null) {
                total(index + 1, servers.size)
            }
        }

        probe.size
        // Not reached if any probe throws.
        complete?.invoke()

    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        e.message
    } finally {
        // Runs on success, on failure and on cancellation.
        PingCache.cacheEnabled = false
    }
}
