/*
 * Runs ModelTrainingWorker directly through TestListenableWorkerBuilder against newline-delimited
 * JSON aggregates written into the test Application's files directory, then checks what the worker
 * leaves on disk and in the anomaly detection manager. The setup installs the test WorkManager
 * before MlSingletons.reset drops the process-wide singletons, so nothing carries over from an
 * earlier test's Application. The aggregates come from a Random seeded with 7, so every run trains
 * on the same data.
 */
package com.valtavo.ralnora.ml.training

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import com.valtavo.ralnora.aggregator.WindowAggregate
import com.valtavo.ralnora.ml.AutoencoderDetector
import com.valtavo.ralnora.ml.MlSingletons
import com.valtavo.ralnora.ml.getAnomalyDetectionManager
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import kotlin.random.Random

/**
 * ModelTrainingWorker on 650 stored aggregates trains the model, writes checkpoint v1 and a new
 * threshold, and the detector reloads the personalised model; below 600 nothing is trained.
 */
@RunWith(RobolectricTestRunner::class)
class OnDeviceTrainingTest {
    private lateinit var context: Context

    @Before
    fun setUp() {
        context = ApplicationProvider.getApplicationContext()
        WorkManagerTestInitHelper.initializeTestWorkManager(context)
        MlSingletons.reset()
    }

    /**
     * Builds one Wi-Fi, screen-on aggregate whose derived fields follow from a few random draws.
     * Packet counts assume 900 bytes per received packet and 150 per sent one: rx = 900_000 with a
     * divisor of 3 gives tx = 300_000, 1000 rx packets and 2000 tx packets. Ports are capped at 3.
     * Entropy is ln(ips) * 0.7, so a single IP gives 0. The hour is placed on a 24-hour circle:
     * hour 6 gives sin 1 and cos about 0.
     */
    private fun aggregate(rnd: Random): WindowAggregate {
        val rx = rnd.nextLong(1_000, 2_000_000)
        // The upper bound of nextLong is exclusive, so the divisor is 2 to 9 and tx is between
        // about an ninth and a half of rx.
        val tx = rx / rnd.nextLong(2, 10)
        val ips = rnd.nextInt(1, 12)
        val hour = rnd.nextInt(24)
        return WindowAggregate(
            window_start_ms = 0, window_end_ms = 25_000, window_duration_seconds = 25.0,
            total_rx_bytes = rx, total_tx_bytes = tx, total_rx_pkts = rx / 900, total_tx_pkts = tx / 150,
            rx_bytes_wifi = rx, tx_bytes_wifi = tx, rx_bytes_cell = 0, tx_bytes_cell = 0,
            unique_dst_ips = ips, unique_dst_ports = minOf(ips, 3), ip_entropy = Math.log(ips.toDouble()) * 0.7,
            udp_fraction = rnd.nextDouble(0.0, 0.3), upload_download_ratio = tx / (rx + 1e-6),
            cv_pkt_size_sent = rnd.nextDouble(0.2, 1.2), cv_pkt_size_recv = rnd.nextDouble(0.3, 1.4),
            pct_delta_total_bytes = rnd.nextDouble(-1.0, 1.0), pct_delta_unique_dst_ips = 0.0, pct_delta_pps = 0.0,
            screen_on_flag = 1, power_save_mode_flag = 0, is_wifi_flag = 1, is_cellular_flag = 0,
            is_metered_flag = 0, charging_flag = rnd.nextInt(2), active_uid_count = rnd.nextInt(1, 6),
            percent_bytes_foreground = rnd.nextDouble(0.0, 0.6),
            hour_of_day_sin = Math.sin(2 * Math.PI * hour / 24), hour_of_day_cos = Math.cos(2 * Math.PI * hour / 24),
            day_of_week_sin = 0.0, day_of_week_cos = 1.0, new_dst_ip_ratio_24h = rnd.nextDouble(0.0, 0.3)
        )
    }

    /**
     * All records go into one file, one JSON object per line, with a trailing newline after the
     * last. A new Random(7) on each call means equal counts always give identical files.
     */
    private fun storeAggregates(count: Int) {
        val dir = File(context.filesDir, "aggregates").apply { mkdirs() }
        val rnd = Random(7)
        File(dir, "aggregates-2025-01-01-2025-01-01-10-00-00.ndjson").writeText(
            (1..count).joinToString("\n", postfix = "\n") { Json.encodeToString(WindowAggregate.serializer(), aggregate(rnd)) }
        )
    }

    @Test
    fun trainingWritesCheckpointAndThresholdAndDetectorReloads() {
        storeAggregates(650)
        // Fetched before the worker runs, and its thresholds are read afterwards, so the worker
        // must update this same instance.
        val manager = getAnomalyDetectionManager(context)

        // doWork is called synchronously on the test thread, with no scheduling through
        // WorkManager.
        val result = TestListenableWorkerBuilder<ModelTrainingWorker>(context).build().doWork()

        assertEquals(ListenableWorker.Result.success(), result)
        assertTrue(File(context.filesDir, "checkpoints/checkpoint_v1.ckpt").length() > 0)
        assertEquals("1", File(context.filesDir, "current_checkpoint.txt").readText().trim())
        assertNotEquals(0.9984, manager.uidThreshold, 1e-9)
        // A delta of 0 requires the combined threshold to be set to exactly the same value as the
        // per-UID one.
        assertEquals(manager.uidThreshold, manager.combinedThreshold, 0.0)
        // The artifacts are cleaned and a reloaded detector runs the personalised checkpoint.
        assertTrue(File(context.filesDir, "aggregates").listFiles().isNullOrEmpty())
        // A new detector, not the manager's, shows that the personalised checkpoint is found again
        // from disk through current_checkpoint.txt.
        val detector = AutoencoderDetector(context)
        assertTrue(detector.initialize())
        assertTrue(detector.isPersonalized)
        assertEquals(1, detector.checkpointVersion)
    }

    @Test
    fun tooFewAggregatesTrainNothing() {
        storeAggregates(100)

        val result = TestListenableWorkerBuilder<ModelTrainingWorker>(context).build().doWork()

        // Too little data is not a failure: the worker still reports success, and only the missing
        // checkpoint shows that nothing was trained.
        assertEquals(ListenableWorker.Result.success(), result)
        assertFalse(File(context.filesDir, "checkpoints/checkpoint_v1.ckpt").exists())
    }
}
