package app.vpn2

import android.content.Context
import java.util.concurrent.atomic.AtomicLong
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The speed-test engine the screen drives phase by phase. Each measure* call reports
 * (progress 0..1, current value) through its callback and returns the phase result; the TCP work
 * is done by the controller's steps (ServerSelectionTask, PingMeasure, DownloadTest, UploadTest)
 * against the selected server.
 */
class SpeedTestEngine(context: Context) {

    private val host = SpeedTestController(context)

    /** Bytes moved by the download and upload phases of the last run. */
    @Volatile
    var bytesTransferred: Long = 0L
        private set

    /**
     * Average of the successful pings in milliseconds. Picks the server first (TCP connect
     * time); an unreachable server or no successful ping throws.
     */
    suspend fun measurePing(onProgress: (Float, Float) -> Unit): Float = withContext(Dispatchers.IO) {
        bytesTransferred = 0L
        host.runTest()
        val count = host.preferences.pingCount
        val results = ArrayList<Float>()
        repeat(count) { iteration ->
            try {
                val ping = PingMeasure(host, null).invoke(this, null) as Float
                results.add(ping)
                onProgress((iteration + 1).toFloat() / count, ping)
            } catch (e: Exception) {
                if (e is kotlinx.coroutines.CancellationException) throw e
            }
            if (iteration < count - 1) delay(200)
        }
        if (results.isEmpty()) throw Exception("No available speed test servers: no ping answered")
        results.average().toFloat()
    }

    /** Download rate in Mbps over the 16.5 s window, from the configured number of streams. */
    suspend fun measureDownload(onProgress: (Float, Float) -> Unit): Float = withContext(Dispatchers.IO) {
        val counter = AtomicLong(0L)
        val start = System.nanoTime()
        val deadline = System.currentTimeMillis() + WINDOW_MS
        val mbps = coroutineScope {
            val streams = (1..host.preferences.streamCount).map { id ->
                launch(Dispatchers.IO) {
                    DownloadTest(host, id, start, deadline, counter, host.preferences.chunkSize, null).invoke(this, null)
                }
            }
            val rate = progressLoop(counter, deadline, onProgress)
            streams.joinAll()
            rate
        }
        bytesTransferred += counter.get()
        if (counter.get() == 0L) throw Exception("Download failed: no data received from speed test server")
        mbps
    }

    /** Upload rate in Mbps over the 16.5 s window, from the configured number of streams. */
    suspend fun measureUpload(onProgress: (Float, Float) -> Unit): Float = withContext(Dispatchers.IO) {
        val counter = AtomicLong(0L)
        val start = System.nanoTime()
        val deadline = System.currentTimeMillis() + WINDOW_MS
        val payload = ByteArray(host.preferences.uploadChunkSize).also { Random.nextBytes(it) }
        val mbps = coroutineScope {
            val streams = (1..host.preferences.uploadParallelism).map { id ->
                launch(Dispatchers.IO) {
                    UploadTest(host, id, start, deadline, payload, counter, host.preferences.uploadStreams, null).invoke(this, null)
                }
            }
            val rate = progressLoop(counter, deadline, onProgress)
            streams.joinAll()
            rate
        }
        bytesTransferred += counter.get()
        if (counter.get() == 0L) throw Exception("Upload failed: no data sent to speed test server")
        mbps
    }

    /**
     * Samples the byte counter every 200 ms as DownloadProgressLoop/UploadProgressLoop do: 1.5 s
     * calibration, then Mbps x 1.06 over the bytes since calibration. Returns the last rate.
     */
    private suspend fun CoroutineScope.progressLoop(counter: AtomicLong, deadline: Long, onProgress: (Float, Float) -> Unit): Float {
        val calibStart = System.currentTimeMillis()
        var sampleStart = 0L
        var sampleBytes = 0L
        var calibrating = true
        var mbps = 0f
        while (isActive) {
            delay(200)
            val now = System.currentTimeMillis()
            if (calibrating && now - calibStart >= CALIBRATION_MS) {
                calibrating = false
                sampleStart = now
                sampleBytes = counter.get()
            }
            if (calibrating) {
                onProgress(((now - calibStart).toFloat() / WINDOW_MS).coerceAtMost(1f), 0f)
            } else {
                val duration = now - sampleStart
                if (duration > 0) {
                    mbps = ((counter.get() - sampleBytes) * 8.0 / (duration * 1000.0) * 1.06).toFloat()
                    onProgress(((duration + CALIBRATION_MS).toFloat() / WINDOW_MS).coerceAtMost(1f), mbps)
                }
            }
            if (now >= deadline) break
        }
        return mbps
    }

    private companion object {
        const val WINDOW_MS = 16_500L
        const val CALIBRATION_MS = 1_500L
    }
}
