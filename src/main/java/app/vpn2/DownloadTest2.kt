/*
 * Runs the download phase. It sets the status and clears the shown values, then launches one
 * DownloadTest per configured stream on the IO dispatcher and a DownloadProgressLoop on the
 * default dispatcher. All of them share one byte counter, one 16500 ms deadline and one speed
 * holder. Once every stream has finished, the progress loop is cancelled, and its last sample
 * becomes the final speed written to the state along with the byte total.
 */
package app.vpn2

import android.os.Build
import android.os.Trace
import app.launcher.TraceScope
import java.util.concurrent.atomic.AtomicLong
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch

internal class DownloadTest2(private val session: SpeedTestController) {
    suspend fun run(scope: CoroutineScope) {
        try {
            // Each trace call is wrapped so that an exception from tracing cannot stop the test.
            Trace.beginSection("SpeedTest:Download")
        } catch (e: Exception) {}
        try {
            session.statusFlow.value = SpeedTestStatus.Download
            val state = session.state
            if (state != null) {
                state.pingA.floatValue = 0f
                state.jitter.floatValue = 0f
            }

            val networkThroughput = AtomicLong(0L)
            val timer = System.nanoTime()
            val seedPayload = session.preferences.chunkSize
            // The progress loop and every stream get the same deadline, so they all stop at about
            // the same time.
            val deadline = System.currentTimeMillis() + 16500
            val speedRef = Ref.FloatRef()

            val progressJob = scope.launch(Dispatchers.Default) {
                DownloadProgressLoop(session, networkThroughput, speedRef, deadline).run(this)
            }

            // If streamCount is zero or less, the range is empty and joinAll returns at once, so
            // the speed stays 0.
            val jobs = (1..session.preferences.streamCount).map { request ->
                scope.launch(Dispatchers.IO) {
                    DownloadTest(session, request, timer, deadline, networkThroughput, seedPayload, null).invoke(this, null)
                }
            }
            jobs.joinAll()
            // The loop is cancelled only after every stream has ended, so speedRef holds the last
            // sample it took.
            progressJob.cancelAndJoin()

            val megabytes = speedRef.element.toInt()
            try {
                // setCounter is only called on API 29 (Q) and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Trace.setCounter("SpeedTest.DownloadMbps", megabytes.toLong())
                }
            } catch (e: Exception) {}
            // Integer division gives whole MiB: 52,428,800 bytes gives 50.
            val megabytes2 = (networkThroughput.get() / 1048576).toInt()
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Trace.setCounter("SpeedTest.DownloadMB", megabytes2.toLong())
                }
            } catch (e: Exception) {}

            val megabytes3 = speedRef.element
            session.state?.let {
                it.packetLoss.floatValue = megabytes3
                it.pingA.floatValue = 100f
            }
            session.state?.let {
                // Adds to the existing value instead of replacing it, so the byte count builds on
                // whatever elapsed already holds.
                it.elapsed.longValue += networkThroughput.get()
            }
        } finally {
            TraceScope.endSection()
        }
    }
}
