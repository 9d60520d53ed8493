/*
 * Uses the same timing as the download progress loop but writes to throughput and peak. Every 200
 * ms, until the scope is cancelled or the deadline passes, it first spends 1500 ms calibrating,
 * which only moves progress forward. After that it computes speed from the bytes counted since
 * calibration ended. The newest speed is also left in speedRef for the caller.
 */
package app.vpn2

import java.util.concurrent.atomic.AtomicLong
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal class UploadProgressLoop(
    private val session: SpeedTestController,
    private val bytesCounter: AtomicLong,
    private val speedRef: Ref.FloatRef,
    private val deadline: Long,
) {
    suspend fun run(scope: CoroutineScope) {
        val calibStartTime = System.currentTimeMillis()
        var sampleStartTime = 0L
        var sampleStartBytes = 0L
        var calibrating = true
        while (scope.isActive) {
            delay(200)
            val now = System.currentTimeMillis()

            // The record is taken only once, so bytes sent during calibration are left out.
            if (calibrating && (now - calibStartTime >= 1500)) {
                calibrating = false
                sampleStartTime = now
                sampleStartBytes = bytesCounter.get()
            }

            val state = session.state

            if (calibrating) {
                // At 825 ms this gives 825/16500, or 5%.
                val calibrationProgress = ((now - calibStartTime).toDouble() / 16500 * 100.0)
                state?.let {
                    it.throughput.floatValue = if (calibrationProgress > 100) 100f else calibrationProgress.toFloat()
                    it.peak.floatValue = 0f
                    "%.1f".format(0f)
                }
            } else {
                val sampleDuration = now - sampleStartTime
                if (sampleDuration > 0) {
                    val currentBytes = bytesCounter.get()
                    val deltaBytes = currentBytes - sampleStartBytes
                    // Gives Mbit/s times 1.06: 1,000,000 bytes in 1000 ms gives 8, then 8.48.
                    val mbps = (deltaBytes * 8.0 / (sampleDuration * 1000.0) * 1.06).toFloat()
                    speedRef.element = mbps

                    // 15000 ms of sampling gives 16500/16500, or 100%; later ticks are capped at
                    // 100.
                    val totalElapsed = (sampleDuration + 1500).toDouble() / 16500 * 100.0
                    state?.let {
                        it.throughput.floatValue = if (totalElapsed > 100) 100f else totalElapsed.toFloat()
                        it.peak.floatValue = mbps
                        "%.1f".format(mbps)
                    }
                }
            }

            // The loop also ends on cancellation, either through isActive or through delay
            // throwing.
            if (now >= deadline) break
        }
    }
}
