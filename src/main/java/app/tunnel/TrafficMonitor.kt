/*
 * Samples per-UID byte counters from TrafficStats about once a second while the manager reports a
 * connection, and publishes KB/s speeds and running totals as RealTimeStats. The previous counters
 * and sample time are kept in the manager's rxBaseline, txBaseline and sessionStartMillis, which
 * each pass reads and then overwrites.
 */
package app.tunnel

import android.net.TrafficStats
import android.util.Log
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay

/** Sample per-UID traffic stats about once a second and publish the speeds to [VpnConnection.statsFlow]. */
internal class TrafficMonitor(
    private val manager: VpnConnection,
    private val uid: Int
) {
    suspend fun run() {
        while (manager.isConnected()) {
            try {
                delay(1000)
                // Checked again after the wait so that no sample is taken if the connection
                // dropped during the delay.
                if (!manager.isConnected()) break
                val now = System.currentTimeMillis()
                // sessionStartMillis is reset after each sample, so this is the time since the
                // previous one, floored at 1 ms to avoid dividing by zero; 1500 ms gives 1.5 s.
                val deltaSec = (now - manager.sessionStartMillis).coerceAtLeast(1L) / 1000f
                val rxTotal = TrafficStats.getUidRxBytes(uid)
                val txTotal = TrafficStats.getUidTxBytes(uid)
                // Negative values mean the counters are unavailable; nothing is published and the
                // baselines stay, so the next delta covers both intervals.
                if (rxTotal < 0 || txTotal < 0) {
                    // Stats unavailable for this UID
                } else {
                    val rxDelta = (rxTotal - manager.rxBaseline).coerceAtLeast(0)
                    val txDelta = (txTotal - manager.txBaseline).coerceAtLeast(0)
                    // For example, 3072 bytes over 1.5 s gives 3072 / 1.5 / 1024 = 2 KB/s.
                    val downloadSpeedKBps = rxDelta / deltaSec / 1024f
                    val uploadSpeedKBps = txDelta / deltaSec / 1024f
                    val cumulativeRx = (manager.statsFlow.value.totalDownloadBytes + rxDelta).coerceAtLeast(0)
                    val cumulativeTx = (manager.statsFlow.value.totalUploadBytes + txDelta).coerceAtLeast(0)
                    // Publish session bytes
                    if (rxDelta > 0) manager.getUsageTracker().addDownloadBytes(rxDelta)
                    if (txDelta > 0) manager.getUsageTracker().addUploadBytes(txDelta)
                    val totalDown = manager.getUsageTracker().getTotalDownload()
                    val totalUp = manager.getUsageTracker().getTotalUpload()
                    // Totals, speeds, then the session's bytes (the Java class takes no names).
                    val rts = RealTimeStats(
                        cumulativeRx,
                        cumulativeTx,
                        downloadSpeedKBps.coerceAtLeast(0f),
                        uploadSpeedKBps.coerceAtLeast(0f),
                        cumulativeRx,
                        cumulativeTx
                    )
                    manager.statsFlow.value = rts
                    manager.sessionStartMillis = now
                    manager.rxBaseline = rxTotal
                    manager.txBaseline = txTotal
                    manager.rxBytesSession = cumulativeRx
                    manager.txBytesSession = cumulativeTx
                }
            } catch (e: Exception) {
                // Cancelling the coroutine during the delay ends up here, which sets statsStopped
                // and leaves the loop; any other error is logged and sampling goes on.
                if (e !is CancellationException) {
                    Log.e("VpnConnectionManager", "❌ Error in real-time traffic monitoring", e)
                } else {
                    if (!manager.statsStopped) {
                        manager.statsStopped = true
                    }
                    break
                }
            }
        }
    }
}
