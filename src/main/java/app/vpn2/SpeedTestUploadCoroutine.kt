package app.vpn2

import android.os.Build
import android.os.Trace
import app.launcher.TraceScope
import java.util.concurrent.atomic.AtomicLong
import kotlin.jvm.internal.Ref
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch

// Speed test upload
internal suspend fun CoroutineScope.speedTestUpload(host: SpeedTestHost) {
    return TraceScope.invoke("SpeedTest:Upload") {
        // Status and the upload's progress and speed gauges (UploadProgressLoop's) are reset before
        // measuring, so earlier values are not shown during the upload.
        host.statusFlow.value = SpeedTestStatus.Upload
        host.state?.throughput?.floatValue = 0f
        host.state?.peak?.floatValue = 0f

        val uploadedBytes = AtomicLong(0L)
        val startTime = System.nanoTime()

        val prefs = host.preferences
        val uploadPrefs = prefs
        val streams = uploadPrefs.uploadStreams
        val chunkSize = uploadPrefs.uploadChunkSize

        // The overall deadline is 11 000 ms × 1.5 = 16 500 ms from now. It is shared by the
        // progress loop and every upload job.
        val overallDeadline = System.currentTimeMillis() + (11_000L * 1.5).toLong()

        // Upload speed in Mbps, written by the progress updater
        val uploadPeakSpeedMbps = Ref.FloatRef()

        // Start a real-time progress updater so the UI updates live.
        val progressJob = launch(Dispatchers.Default) {
            UploadProgressLoop(host, uploadedBytes, uploadPeakSpeedMbps, overallDeadline).run(this)
        }

        // One random buffer is created once and passed to every upload job.
        val payload = ByteArray(chunkSize).also { Random.nextBytes(it) }

        // One job is launched per parallelism slot, and each receives its 1-based index.
        val jobs = (1..host.preferences.uploadParallelism).map {
            launch(Dispatchers.IO) { UploadTest(host, it, startTime, overallDeadline, payload, uploadedBytes, streams, null).invoke(this, null) }
        }
        // All uploads must finish before the progress loop is cancelled, otherwise the peak could
        // miss the last bytes.
        jobs.joinAll()

        // Stop the live progress updater.
        progressJob.cancelAndJoin()

        // Publish final measurements to system trace and UI state
        val peakMbpsInt = uploadPeakSpeedMbps.element.toInt()
        try {
            // Trace.setCounter exists only from API 29.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Trace.setCounter("SpeedTest.UploadMbps", peakMbpsInt.toLong())
            }
        } catch (_: Exception) {
            // Ignore
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Reported in whole MiB, for example 5 242 880 bytes gives 5.
                Trace.setCounter("SpeedTest.UploadMB", (uploadedBytes.get() / (1024 * 1024)).toInt().toLong())
            }
        } catch (_: Exception) {
            // Ignore
        }

        // Update state with final values
        val finalPeak = uploadPeakSpeedMbps.element

        host.state?.uploadPeak?.floatValue = finalPeak
        host.state?.throughput?.floatValue = 100f

        // Accumulate total bytes transferred
        host.state?.let { state ->
            val bytes = uploadedBytes.get()
            // Adds to the running total rather than replacing it, so totals build up across test
            // runs.
            state.totalBytesTransferred.longValue = state.totalBytesTransferred.longValue + bytes
        }
        Unit
    }
}
