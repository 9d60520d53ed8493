package com.valtavo.ralnora.aggregator

import android.content.Context
import android.os.Trace
import android.util.Log
import com.valtavo.ralnora.ml.getAnomalyDetectionManager
import com.valtavo.ralnora.ml.training.TrainingDataCollector
import com.wireguard.android.backend.EnhancedPacketData
import com.wireguard.android.backend.PacketEnhancementCallback
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class AggregationOrchestrator(
    private val context: Context
) : PacketEnhancementCallback {

    private val TAG = "WireGuard/Aggregator"
    private val aggregator: WindowAggregator
    private val scheduler: ScheduledExecutorService
    private val trainingCollector = TrainingDataCollector.getInstance(context)

    // Rate limiting for packet logging
    private var lastPacketLogTime = System.currentTimeMillis()
    private var packetsSinceLastLog = 0L
    private val PACKET_LOG_INTERVAL_MS = 10000L // 10 seconds
    private val PACKET_LOG_THRESHOLD = 100  // Also log every 100 packets

    // Counters for summary logs
    private var packetCount = 0L


    init {
        aggregator = WindowAggregator(context)
        // Both handlers are registered before start() can schedule any tick.
        aggregator.onCombinedAggregateCreated = { combinedAggregate, uidAggregates ->
            handleCombinedAggregate(aggregator, combinedAggregate, uidAggregates)
        }
        aggregator.onUidAggregateCreated = { uidAggregate ->
            handleUidAggregate(uidAggregate)
        }

        // Initialize scheduler for sliding window ticks
        scheduler = Executors.newSingleThreadScheduledExecutor { runnable ->
            Thread(runnable, "agg-worker").apply { isDaemon = true }
        }
    }

    /**
     * Handle per-UID aggregate during active flows
     */
    private fun handleUidAggregate(uidAggregate: UidAggregate) {
        // Catching here keeps a handler failure inside this method instead of passing it back to
        // the aggregator.
        try {
            val aggregate = uidAggregate.aggregate
            val totalBytes = aggregate.total_rx_bytes + aggregate.total_tx_bytes
            val totalPkts = aggregate.total_rx_pkts + aggregate.total_tx_pkts
            Log.d(TAG, "  Processing $totalBytes bytes / $totalPkts pkts (UID ${uidAggregate.uid}, ${uidAggregate.appName ?: uidAggregate.packageName}) over ${aggregate.window_duration_seconds}s")

            // Send to ML for immediate processing
            val mlManager = getAnomalyDetectionManager(context)
            // With no manager available, the aggregate is only logged.
            mlManager?.processUidAggregate(uidAggregate)

        } catch (e: Exception) {
            Log.e(TAG, "Error in handleUidAggregate: ${e.message}")
        }
    }

    /**
     * Handle combined aggregate created by the window aggregator
     */
    private fun handleCombinedAggregate(
        aggregator: WindowAggregator,
        aggregate: WindowAggregate,
        uidAggregates: List<UidAggregate>
    ): List<Int> {
        try {
            // ----------- CONDENSED LOG: Current Aggregate -----------
            Log.d(TAG,
                "[AGG] ${aggregate.window_duration_seconds}s window | " +
                        "RX ${aggregate.total_rx_bytes}  (${aggregate.total_rx_pkts} pkts) | " +
                        "TX ${aggregate.total_tx_bytes} (${aggregate.total_tx_pkts} pkts) | " +
                        "Dst IPs ${aggregate.unique_dst_ips} | Ports ${aggregate.unique_dst_ports} | " +
                        "UIDs ${aggregate.active_uid_count} | UDP ${"%.2f".format(aggregate.udp_fraction)}")

            // ----------- CONDENSED LOG: UID Breakdown -----------
            if (uidAggregates.isNotEmpty()) {
                // Takes the first five in list order; take also accepts shorter lists. With 8
                // UIDs, 3 are reported as remaining.
                val topUids = uidAggregates.take(5)

                val remaining = uidAggregates.size - topUids.size

                Log.d(TAG, "[UIDs] Top Flows:")
                topUids.forEach { uid ->
                    Log.d(TAG,
                        "  UID ${uid.uid} (${uid.appName ?: uid.packageName}) | " +
                            "RX ${uid.aggregate.total_rx_bytes} | TX ${uid.aggregate.total_tx_bytes} | " +
                                "RX ${uid.aggregate.total_rx_pkts} | TX ${uid.aggregate.total_tx_pkts}"
                    )
                }

                if (remaining > 0) {
                    Log.d(TAG, "  +$remaining more UIDs")
                }
            }

            // Send to training collector if active
            if (trainingCollector.isCollecting()) {
                trainingCollector.addAggregate(aggregate)
            }

            // Send to ML manager (use existing method)
            val mlManager = getAnomalyDetectionManager(context)
            val anomalyScores = mlManager?.processCombinedAggregate(aggregate, uidAggregates)

            // A missing ML manager or any exception yields an empty list, not null.
            return anomalyScores ?: emptyList()

        } catch (e: Exception) {
            Log.e(TAG, "Error in handleCombinedAggregate: ${e.message}")
            return emptyList()
        }
    }


    /**
     * Trigger sliding window tick.
     * Called by scheduler every tick interval.
     */
    private fun tickWindow(tickIntervalSeconds: Long) {
        val tickStartMs = System.currentTimeMillis()

        // Throwable is caught so no error escapes the scheduled task, because
        // scheduleWithFixedDelay suppresses every later run once a run throws.
        try {
            try {
                // Trace the main aggregation pipeline
                Trace.beginSection("agg:pipeline")

                // Nested try/finally ends the two trace sections in reverse order on this thread,
                // even when tickSlidingWindow throws.
                try {
                    Trace.beginSection("agg:window-processing")

                    aggregator.tickSlidingWindow()
                    val tickCompleteMs = System.currentTimeMillis()

                    Log.d(TAG, "Sliding window tick done - duration: ${tickCompleteMs - tickStartMs} ms")

                } finally {
                    Trace.endSection()  // Ends "agg:window-processing"
                }
            } finally {
                Trace.endSection()  // Ends "agg:pipeline"
            }
        } catch (e: Throwable) {
            val errorMs = System.currentTimeMillis()
            Log.e(TAG, "Error in tickWindow: ${e.message}. Duration before crash: ${errorMs - tickStartMs} ms")
        }
    }

    /**
     * Implement PacketEnhancementCallback interface
     */
    override fun onPacketEnhanced(packet: EnhancedPacketData) {
        if (packet.uid < 10000) return // Note: A typical safe assumption is that any UID < 10000 belongs to core Android OS/system processes, which are generally excluded from user-app data collection
        packetCount++
        packetsSinceLastLog++

        // Check if enough time has passed OR enough packets received
        val currentTimeMs = System.currentTimeMillis()
        val timeSinceLastLog = currentTimeMs - lastPacketLogTime

        // Either limit resets the counters: for example, 100 packets within 2 s, or 1 packet after
        // 10 s.
        val shouldLog = (packetsSinceLastLog >= PACKET_LOG_THRESHOLD) ||
                (timeSinceLastLog >= PACKET_LOG_INTERVAL_MS)

        // Trace packet enhancement and aggregation
        Trace.beginSection("agg:packet-ingestion")
        try {
            aggregator.addPacket(packet)

            if (shouldLog) {
                // Reset counters
                packetsSinceLastLog = 0
                lastPacketLogTime = currentTimeMs
            }

        } finally {
            Trace.endSection()
        }
    }

    /**
     * Start the aggregation system
     */
    fun start() {
        val tickIntervalSeconds =  aggregator.tickIntervalSeconds

        // Trigger sliding window ticks
        scheduler.scheduleWithFixedDelay(
            {
                tickWindow(tickIntervalSeconds)
            },
            tickIntervalSeconds,
            tickIntervalSeconds,
            TimeUnit.SECONDS
        )
    }

    companion object {
        /** Body of the combined-aggregate callback set in init (merged lambda SwitchLambda2 kind 3). */
        @JvmStatic
        fun processAggregate(
            orchestrator: AggregationOrchestrator,
            aggregator: WindowAggregator,
            aggregate: WindowAggregate,
            uidAggregates: List<UidAggregate>
        ): List<Int> = orchestrator.handleCombinedAggregate(aggregator, aggregate, uidAggregates)

        /** Body of the per-UID callback set in init (merged lambda DispatchFunction kind 18). */
        @JvmStatic
        fun handleAggregate(orchestrator: AggregationOrchestrator, uidAggregate: UidAggregate) =
            orchestrator.handleUidAggregate(uidAggregate)
    }

    /**
     * Stop the aggregation system
     */
    fun stop() {
        // Shutdown cancels pending ticks but does not wait for one already running.
        scheduler.shutdown()
        aggregator.close()
    }
}
