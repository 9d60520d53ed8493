/*
 * Measures latency by running PingMeasure on the IO dispatcher pingCount times, 200 ms apart, and
 * updates the state after each sample. When all rounds are done, it stores the average of the
 * samples that succeeded. A failed sample is dropped instead of ending the test.
 */
package app.vpn2

import android.os.Build
import android.os.Trace
import app.launcher.TraceScope
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal class PingTest(private val session: SpeedTestController) {
    suspend fun run(scope: CoroutineScope) {
        try {
            Trace.beginSection("SpeedTest:Ping")
        } catch (e: Exception) {}
        try {
            session.statusFlow.value = SpeedTestStatus.Ping
            // Clears earlier results before the first sample is shown.
            session.state?.reset()

            val pingResults = ArrayList<Float>()
            val pingCount = session.preferences.pingCount

            repeat(pingCount) { iteration ->
                try {
                    val measuredPing = withContext(Dispatchers.IO) {
                        PingMeasure(session, null).invoke(this, null) as Float
                    }
                    pingResults.add(measuredPing)

                    // Progress after each sample: with pingCount 5, iteration 1 gives 2/5, or 40%.
                    val pingProgress = ((iteration + 1).toFloat() / pingCount) * 100
                    val state = session.state
                    if (state != null) {
                        state.downloadSpeed.floatValue = pingProgress
                        state.uploadSpeed.floatValue = measuredPing
                    }

                    // There is no pause after the last sample, so the average is reported without
                    // an extra 200 ms wait.
                    if (iteration < pingCount - 1) delay(200)
                } catch (e: Exception) {
                    // Cancellation is rethrown so the test still stops when its coroutine is
                    // cancelled; any other exception only skips that round.
                    if (e is CancellationException) throw e else e.message
                }
            }

            // Gives -1 when no sample succeeded, which includes a pingCount of 0.
            val averagePing = if (pingResults.isNotEmpty()) pingResults.average().toFloat() else -1f
            // toInt truncates, so 23.8 becomes 23; this whole-number value is used only for the
            // trace counter.
            val averagePingMs = averagePing.toInt()
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Trace.setCounter("SpeedTest.AveragePingMs", averagePingMs.toLong())
                }
            } catch (e: Exception) {}
            val state = session.state
            if (state != null) {
                state.progress.floatValue = averagePing
                state.downloadSpeed.floatValue = 100f
            }
        } finally {
            TraceScope.endSection()
        }
    }
}
