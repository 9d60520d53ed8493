/*
 * Every 200 ms, writes download progress and speed into the controller's state until the scope is
 * cancelled or the deadline passes. The first 1500 ms are a calibration phase that only moves
 * progress forward. When it ends, the loop records the time and the shared byte count, and each
 * later tick measures speed against that record. The newest speed also goes into speedRef, so the
 * caller can read it after cancelling the loop.
 */
package app.vpn2

import java.util.concurrent.atomic.AtomicLong
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal class DownloadProgressLoop(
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

            // This record is taken once, so bytes received during calibration never count toward
            // speed.
            if (calibrating && (now - calibStartTime >= 1500)) {
                calibrating = false
                sampleStartTime = now
                sampleStartBytes = bytesCounter.get()
            }

            val state = session.state

            if (calibrating) {
                // Progress is measured against a 16500 ms window, so calibration alone reaches
                // only about 9%.
                val calibrationProgress = ((now - calibStartTime).toDouble() / 16500 * 100.0)
                state?.let {
                    it.pingA.floatValue = if (calibrationProgress > 100) 100f else calibrationProgress.toFloat()
                    it.jitter.floatValue = 0f
                    "%.1f".format(0f)
                }
            } else {
                val sampleDuration = now - sampleStartTime
                if (sampleDuration > 0) {
                    val currentBytes = bytesCounter.get()
                    val deltaBytes = currentBytes - sampleStartBytes
                    // Bytes times 8 over milliseconds times 1000 gives Mbit/s, which is then
                    // scaled by 1.06: 2,500,000 bytes in 2000 ms gives 10, then 10.6.
                    val mbps = (deltaBytes * 8.0 / (sampleDuration * 1000.0) * 1.06).toFloat()
                    speedRef.element = mbps
                    
                    // Adds the 1500 ms of calibration back, so progress continues from where
                    // calibration left it: 6750 ms of sampling gives 8250/16500, or 50%.
                    val totalElapsed = (sampleDuration + 1500).toDouble() / 16500 * 100.0
                    state?.let {
                        it.pingA.floatValue = if (totalElapsed > 100) 100f else totalElapsed.toFloat()
                        it.jitter.floatValue = mbps
                        "%.1f".format(mbps)
                    }
                }
            }

            // The check comes after the update, so the tick that passes the deadline still writes
            // its sample.
            if (now >= deadline) break
        }
    }
}
