/*
 * Turns captured packets into periodic traffic feature records over three sliding windows of 15,
 * 20 and 25 seconds. addPacket folds each packet into per-UID PacketStats in every window, and
 * tickSlidingWindow, called on a timer, closes each window whose duration has elapsed through
 * tickWindow. tickWindow builds one combined WindowAggregate and per-UID aggregates, adding system
 * network stats, device telemetry, time encodings and IP novelty to the packet counters. It writes
 * the combined record as one NDJSON line to a daily file when writing is enabled, then hands both
 * tiers to the two callbacks. Delta caches and novelty trackers keyed by window duration and UID
 * carry state from one tick to the next.
 */
package com.valtavo.ralnora.aggregator

import android.content.Context
import android.os.Build
import android.os.Trace
import android.util.Log
import app.devicestatus.DeviceStatusCollector
import app.devicestatus.NetworkStatsCollector
import app.devicestatus.TelemetrySnapshot
import devicestatus.UsageContextCollector
import com.valtavo.ralnora.ml.ValvaRixPreferences
import com.valtavo.ralnora.ml.training.TrainingDataCollector
import com.wireguard.android.backend.EnhancedPacketData
import kotlinx.serialization.json.Json
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.ln
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Holds mutable window state, caches and an open file writer. addPacket uses computeIfAbsent and
 * synchronized blocks, while the ticking, caches and file writer are unsynchronized, so
 * tickSlidingWindow and close are expected to run from one caller at a time.
 */
class WindowAggregator(
    private val context: Context
) {
    private val TAG = "WireGuard/WindowAggregator"
    
    private val telemetryCollector = DeviceStatusCollector(context)
    private val networkStatsCollector = NetworkStatsCollector(context)
    private val usageContextCollector = UsageContextCollector(context)
    
    // JSON encoder for the NDJSON aggregate lines
    private val json = Json {
        // Properties at their default values and null properties are left out of each line, so the
        // set of keys can differ between lines; ignoreUnknownKeys only affects decoding.
        encodeDefaults = false  
        ignoreUnknownKeys = false  
        explicitNulls = false
    }
    
    // feature engineering caches
    
    //  different window durations (15s, 20s, 25s)
    private val previousWindowCache = mutableMapOf<Double, PreviousWindowCache>()
    
    //  cache per UID (duration -> uid -> cache)
    // this ensures deltas are computed per UID, not for combined aggregate
    private val previousWindowCachePerUid = mutableMapOf<Double, MutableMap<Int, PreviousWindowCache>>()
    
    // combined IP novelty tracker per window duration (15s, 20s, 25s)
    private val ipNoveltyTrackerByDuration = mutableMapOf<Double, IpNoveltyTracker>()

    //  Entropy & Novelty IP Tracking per UID ----
    // track IP novelty per UID instead of globally
    private val ipNoveltyTrackerPerUid = mutableMapOf<Int, IpNoveltyTracker>()
    // per-UID IP novelty trackers kept separately for each window duration (duration -> uid -> tracker)
    private val ipNoveltyTrackerPerUidByDuration = mutableMapOf<Double, MutableMap<Int, IpNoveltyTracker>>()
    private val MAX_TRACKED_UIDS = 1000  // limit on UIDs with their own tracker

    private val epsilon = 1e-6
    
    //  File size rotation ---
    // Rotate files at 100MB
    private val maxFileSizeBytes = 100 * 1024 * 1024L  // 100MB max per file
    
    // File writing
    private var currentFile: File? = null
    private var currentFileWriter: java.io.BufferedWriter? = null
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    private var currentFileDate: String? = null
    
    // support multiple window durations (15s, 20s, 25s) in a sliding window
    private val windowDurations = listOf(15.0, 20.0, 25.0)
    /**
     * One WindowState per duration, in the same order as windowDurations; the last entry, the 25 s
     * window, sets the tick interval and feeds the trace counters.
     */
    private val windows = windowDurations.map { WindowState(it) }

    /**
     * Shared alignment point for all windows; tickSlidingWindow advances it in whole multiples of
     * the longest duration.
     */
    private var globalWindowStartMs = System.currentTimeMillis()

    // callback for Two-Tier Detection ---
    // receives the combined and per-UID aggregates and returns the UIDs to inspect individually
    var onCombinedAggregateCreated: ((
        combinedAggregate: WindowAggregate,
        perUidAggregates: List<UidAggregate>
    ) -> List<Int>)? = null

    // callback for individual per-UID prediction
    // called for each per-UID aggregate whose UID was returned by onCombinedAggregateCreated
    var onUidAggregateCreated: ((UidAggregate) -> Unit)? = null

    /**
     * Bounds relative changes to ±5 (that is, ±500%); for example, a change from 1000 to 9000
     * bytes gives 8.0, which is stored as 5.0.
     */
    private fun clipDelta(d: Double): Double {
        return d.coerceIn(-5.0, 5.0)
    }

    /**
     * Builds the combined aggregate for one window across every UID in the snapshot. Byte and
     * packet totals and the Wi-Fi/cellular split come from networkStatsCollector for each UID over
     * startMs..endMs, while IPs, ports, protocol counts and packet-size spread come from the
     * captured PacketStats. It also updates this duration's combined delta cache and IP novelty
     * tracker, so calling it twice for the same window would shift both.
     */
    private fun computeEngineeredFeatures(
        state: WindowState,
        startMs: Long, endMs: Long,
        currentWindow: Map<Int, Triple<PacketStats, String, String>>,
        n: TelemetrySnapshot?
    ): WindowAggregate {
        val duration = state.durationSeconds

        // Network stats aggregation (per UID)
        Trace.beginSection("agg:network-stats-aggregation")
        var totalRx = 0L; var totalTx = 0L; var totalRxPkts = 0L; var totalTxPkts = 0L
        var wifiRx = 0L; var wifiTx = 0L; var cellRx = 0L; var cellTx = 0L

        // Makes one collector query per UID, so the cost grows with the number of active UIDs.
        for (uid in currentWindow.keys) {
            Trace.beginSection("agg:uid-network-stats")
            try {
                val s = networkStatsCollector.collect(uid, startMs, endMs)
                totalRx    += s.total.rxBytes;   totalTx    += s.total.txBytes
                totalRxPkts+= s.total.rxPackets; totalTxPkts+= s.total.txPackets
                wifiRx     += s.wifi.rxBytes;    wifiTx     += s.wifi.txBytes
                cellRx     += s.mobile.rxBytes;  cellTx     += s.mobile.txBytes
            } finally {
                Trace.endSection()
            }
        }
        Trace.endSection()

        // Feature engineering (Unique IPs, Entropy, Novelty, etc.)
        val uniqueIps = mutableSetOf<String>()
        val uniquePorts = mutableSetOf<Int>()
        val ipBytesMap = mutableMapOf<String, Long>()
        var meanS = 0.0; var m2S = 0.0; var countS = 0
        var meanR = 0.0; var m2R = 0.0; var countR = 0
        var totalTcpDbg = 0; var totalUdpDbg = 0

        for (uidStats in currentWindow.values) {
            val s = uidStats.first
            uniqueIps.addAll(s.dstIPs)
            uniquePorts.addAll(s.dstPorts)
            totalTcpDbg += s.tcpPackets; totalUdpDbg += s.udpPackets

            for ((ip, bytes) in s.bytesByDstIp) ipBytesMap[ip] = ipBytesMap.getOrDefault(ip, 0L) + bytes

            // Merges each UID's running mean and spread into a pooled mean and sum of squared
            // deviations. Example: UID A has count 2, mean 100, stdev 0 and UID B has count 2,
            // mean 200, stdev 0. After A, mean is 100 and m2 is 0. After B, delta is 100, the
            // count becomes 4, the mean 150, and m2 gains 100²·2·2/4 = 10000.
            if (s.welfordSent.count > 0) {
                val delta = s.welfordSent.mean - meanS
                val newCount = countS + s.welfordSent.count
                meanS += delta * s.welfordSent.count / newCount
                m2S += s.welfordSent.stdev * s.welfordSent.stdev * s.welfordSent.count + delta * delta * countS * s.welfordSent.count / newCount
                countS = newCount
            }
            if (s.welfordReceived.count > 0) {
                val delta = s.welfordReceived.mean - meanR
                val newCount = countR + s.welfordReceived.count
                meanR += delta * s.welfordReceived.count / newCount
                m2R += s.welfordReceived.stdev * s.welfordReceived.stdev * s.welfordReceived.count + delta * delta * countR * s.welfordReceived.count / newCount
                countR = newCount
            }
        }

        val dstIpCount = uniqueIps.size
        val dstPortCount = uniquePorts.size
        val ipEntropy = computeIpEntropy(ipBytesMap)
        val totalPkts = totalTcpDbg + totalUdpDbg
        val udpRatio = if (totalPkts > 0) totalUdpDbg.toDouble() / totalPkts else 0.0

        // Sample standard deviation over mean; for the example above, sqrt(10000/3) ≈ 57.7 / 150 ≈
        // 0.385. It stays 0.0 with fewer than two packets.
        val sentMeanCv = if (countS > 1 && meanS > 0) sqrt(m2S / (countS - 1)) / (meanS + epsilon) else 0.0
        val recvMeanCv = if (countR > 1 && meanR > 0) sqrt(m2R / (countR - 1)) / (meanR + epsilon) else 0.0
        
        // Transmitted over received bytes; epsilon prevents division by zero, so with no received
        // bytes the value becomes tx × 1e6.
        val rxTxRatio = totalTx / (totalRx + epsilon)

        // Each duration keeps its own cache, so the 15 s deltas compare against the previous 15 s
        // window only.
        val prev = previousWindowCache.getOrPut(duration) { PreviousWindowCache() }
        val currentBytes = totalRx + totalTx
        // Divides by the nominal duration, not by the actual endMs − startMs span.
        val currentPps = (totalRxPkts + totalTxPkts).toDouble() / duration
        
        // A zero previous value, as on the first window for this duration, yields 0.0 rather than
        // a delta.
        val deltaBytes = if (prev.totalBytes > 0) clipDelta((currentBytes - prev.totalBytes).toDouble() / (prev.totalBytes.toDouble() + epsilon)) else 0.0
        val deltaUniqueIps = if (prev.uniqueIps > 0) clipDelta((dstIpCount - prev.uniqueIps).toDouble() / (prev.uniqueIps.toDouble() + epsilon)) else 0.0
        val deltaPps = if (prev.pps > 0) clipDelta((currentPps - prev.pps) / (prev.pps + epsilon)) else 0.0
        
        // Overwritten after the deltas are computed, so the next window of this duration compares
        // against this one.
        prev.totalBytes = currentBytes; prev.uniqueIps = dstIpCount; prev.pps = currentPps; prev.lastUpdateMs = endMs

        // Device context flags
        val screenOn = if (n?.screenState == "on") 1 else 0
        val powerSave = if (n?.powerSaveMode == true) 1 else 0
        val charging = if (n?.batteryCharging == true) 1 else 0
        val metered = if (n?.isMeteredNetwork == true) 1 else 0
        // If Wi-Fi and cellular bytes are equal and non-zero, both flags become 1; if both are
        // zero, both flags stay 0.
        val isWifiDom = if (wifiRx + wifiTx >= cellRx + cellTx && (wifiRx + wifiTx + cellRx + cellTx) > 0) 1 else 0
        val isMobileDom = if (cellRx + cellTx >= wifiRx + wifiTx && (wifiRx + wifiTx + cellRx + cellTx) > 0) 1 else 0
        
        // Counts every UID in the snapshot, including UIDs with zero bytes that get no per-UID
        // aggregate.
        val sessionActive = currentWindow.size 
        
        // Fetch foreground status per UID
        Trace.beginSection("agg:foreground-calculation")
        var totalForegroundBytes = 0L

        currentWindow.forEach { (uid, uidStats) ->
            val s = uidStats.first
            val pkg = uidStats.second
            val usage = usageContextCollector.check(uid, pkg)
            if (usage.isForeground) totalForegroundBytes += (s.totalBytesReceived + s.totalBytesSent)
        }
        Trace.endSection()
        // The numerator is summed from captured packet bytes of foreground UIDs, while the
        // denominator is the collector's rx+tx total.
        val foregroundByteRatio = if (currentBytes > 0) totalForegroundBytes.toDouble() / currentBytes else 0.0

        // Encodes the midpoint of the window, not its start or end.
        val (hourSinCos, dayOfWeekSinCos) = computeTimeEncodings((startMs + endMs) / 2)

        // IP Novelty Tracker
        val durationTracker = ipNoveltyTrackerByDuration.getOrPut(duration) { IpNoveltyTracker() }
        // Cleanup runs first, and novelty is counted before update records the IPs. The window's
        // IPs form a set, so each is counted at most once. For example, 4 distinct IPs with 1
        // reported new give 0.25.
        durationTracker.cleanup(endMs)
        // count new IPs before recording them
        val newIpsCount = uniqueIps.count { durationTracker.isNew(it, endMs) }
        uniqueIps.forEach { durationTracker.update(it, endMs) }
        val ipNoveltyRatio = if (dstIpCount > 0) newIpsCount.toDouble() / dstIpCount else 0.0

        return WindowAggregate(
            window_start_ms = startMs, window_end_ms = endMs, window_duration_seconds = duration,
            total_rx_bytes = totalRx, total_tx_bytes = totalTx, 
            total_rx_pkts = totalRxPkts, total_tx_pkts = totalTxPkts,
            rx_bytes_wifi = wifiRx, tx_bytes_wifi = wifiTx,
            rx_bytes_cell = cellRx, tx_bytes_cell = cellTx,
            unique_dst_ips = dstIpCount, unique_dst_ports = dstPortCount,
            ip_entropy = ipEntropy, udp_fraction = udpRatio,
            upload_download_ratio = rxTxRatio,
            cv_pkt_size_sent = sentMeanCv, cv_pkt_size_recv = recvMeanCv, 
            pct_delta_total_bytes = deltaBytes,
            pct_delta_unique_dst_ips = deltaUniqueIps, pct_delta_pps = deltaPps,
            screen_on_flag = screenOn, power_save_mode_flag = powerSave, 
            is_wifi_flag = isWifiDom, is_cellular_flag = isMobileDom,
            charging_flag = charging, is_metered_flag = metered,
            active_uid_count = sessionActive,
            percent_bytes_foreground = foregroundByteRatio,
            hour_of_day_sin = hourSinCos.first, hour_of_day_cos = hourSinCos.second,
            day_of_week_sin = dayOfWeekSinCos.first, day_of_week_cos = dayOfWeekSinCos.second,
            new_dst_ip_ratio_24h = ipNoveltyRatio
        )
    }

    /**
     * Builds the aggregate for a single UID. The UID's own collector stats, PacketStats and its
     * per-duration, per-UID delta cache and novelty tracker are used. Unlike the combined version,
     * the CVs use the UID's stdev directly, active_uid_count is fixed at 1, and the foreground
     * share is 1.0 or 0.0 depending on the UID's current foreground state.
     */
    private fun computeEngineeredFeaturesPerUid(
        state: WindowState,
        startMs: Long, endMs: Long,
        uid: Int,
        uidStats: PacketStats,
        packageName: String,
        n: TelemetrySnapshot?,
        duration: Double
    ): WindowAggregate {
        Trace.beginSection("agg:uid-network-stats")
        val s = try {
            networkStatsCollector.collect(uid, startMs, endMs)
        } finally {
            Trace.endSection()
        }
        val totalRx = s.total.rxBytes
        val totalTx = s.total.txBytes
        val totalRxPkts = s.total.rxPackets
        val totalTxPkts = s.total.txPackets
        val wifiRx = s.wifi.rxBytes
        val wifiTx = s.wifi.txBytes
        val mobileRx = s.mobile.rxBytes
        val mobileTx = s.mobile.txBytes

        val dstIpCount = uidStats.dstIPs.size
        val dstPortCount = uidStats.dstPorts.size
        val ipEntropy = computeIpEntropy(uidStats.bytesByDstIp)
        val totalPkts = uidStats.tcpPackets + uidStats.udpPackets
        val udpRatio = if (totalPkts > 0) uidStats.udpPackets.toDouble() / totalPkts else 0.0

        val sentMeanCv = if (uidStats.welfordSent.count > 1 && uidStats.welfordSent.mean > 0) {
            uidStats.welfordSent.stdev / (uidStats.welfordSent.mean + epsilon)
        } else 0.0
        val recvMeanCv = if (uidStats.welfordReceived.count > 1 && uidStats.welfordReceived.mean > 0) {
            uidStats.welfordReceived.stdev / (uidStats.welfordReceived.mean + epsilon)
        } else 0.0

        val rxTxRatio = totalTx / (totalRx + epsilon)

        // Two-level lookup (duration, then UID) so deltas compare this UID's previous window of
        // the same duration; tickWindow removes entries for UIDs that drop out.
        val prevPerUid = previousWindowCachePerUid.getOrPut(duration) { mutableMapOf() }
        val prev = prevPerUid.getOrPut(uid) { PreviousWindowCache() }

        val currentBytes = totalRx + totalTx
        val currentPps = (totalRxPkts + totalTxPkts).toDouble() / duration
        val deltaBytes = if (prev.totalBytes > 0) clipDelta((currentBytes - prev.totalBytes).toDouble() / (prev.totalBytes.toDouble() + epsilon)) else 0.0
        val deltaUniqueIps = if (prev.uniqueIps > 0) clipDelta((dstIpCount - prev.uniqueIps).toDouble() / (prev.uniqueIps.toDouble() + epsilon)) else 0.0
        val deltaPps = if (prev.pps > 0) clipDelta((currentPps - prev.pps) / (prev.pps + epsilon)) else 0.0

        prev.totalBytes = currentBytes; prev.uniqueIps = dstIpCount; prev.pps = currentPps; prev.lastUpdateMs = endMs

        val screenOn = if (n?.screenState == "on") 1 else 0
        val powerSave = if (n?.powerSaveMode == true) 1 else 0
        val charging = if (n?.batteryCharging == true) 1 else 0
        val metered = if (n?.isMeteredNetwork == true) 1 else 0
        val isWifiDom = if (wifiRx + wifiTx >= mobileRx + mobileTx && (wifiRx + wifiTx + mobileRx + mobileTx) > 0) 1 else 0
        val isMobileDom = if (mobileRx + mobileTx >= wifiRx + wifiTx && (wifiRx + wifiTx + mobileRx + mobileTx) > 0) 1 else 0
        val sessionActive = 1

        Trace.beginSection("agg:foreground-calculation")
        val usage = usageContextCollector.check(uid, packageName)
        val foregroundByteRatio = if (usage.isForeground) 1.0 else 0.0
        Trace.endSection()

        val (hourSinCos, dayOfWeekSinCos) = computeTimeEncodings((startMs + endMs) / 2)

        // IP Novelty Tracker PER UID
        // once MAX_TRACKED_UIDS is reached, UIDs without a tracker use the combined one for this duration
        val ipTrackerForUid = if (ipNoveltyTrackerPerUid.size >= MAX_TRACKED_UIDS && !ipNoveltyTrackerPerUid.containsKey(uid)) {
            // too many UIDs tracked; use this duration's combined tracker for overflow (fallback)
            ipNoveltyTrackerByDuration.getOrPut(duration) { IpNoveltyTracker() }
        } else {
            // registers the UID for the tracked-UID limit and the stale-UID cleanup
            ipNoveltyTrackerPerUid.getOrPut(uid) { IpNoveltyTracker() }
            // The per-duration, per-UID tracker is the one returned; the ipNoveltyTrackerPerUid
            // entry above only registers the UID for the count limit and for stale-UID cleanup.
            ipNoveltyTrackerPerUidByDuration.getOrPut(duration) { mutableMapOf() }.getOrPut(uid) { IpNoveltyTracker() }
        }

        ipTrackerForUid.cleanup(endMs)
        val newIpsCount = uidStats.dstIPs.count { ipTrackerForUid.isNew(it, endMs) }
        uidStats.dstIPs.forEach { ipTrackerForUid.update(it, endMs) }
        val ipNoveltyRatio = if (dstIpCount > 0) newIpsCount.toDouble() / dstIpCount else 0.0

        return WindowAggregate(
            window_start_ms = startMs, window_end_ms = endMs, window_duration_seconds = duration,
            total_rx_bytes = totalRx, total_tx_bytes = totalTx,
            total_rx_pkts = totalRxPkts, total_tx_pkts = totalTxPkts,
            rx_bytes_wifi = wifiRx, tx_bytes_wifi = wifiTx,
            rx_bytes_cell = mobileRx, tx_bytes_cell = mobileTx,
            unique_dst_ips = dstIpCount, unique_dst_ports = dstPortCount,
            ip_entropy = ipEntropy, udp_fraction = udpRatio,
            upload_download_ratio = rxTxRatio,
            cv_pkt_size_sent = sentMeanCv, cv_pkt_size_recv = recvMeanCv,
            pct_delta_total_bytes = deltaBytes, pct_delta_unique_dst_ips = deltaUniqueIps, pct_delta_pps = deltaPps,
            screen_on_flag = screenOn, power_save_mode_flag = powerSave,
            is_wifi_flag = isWifiDom, is_cellular_flag = isMobileDom,
            charging_flag = charging, is_metered_flag = metered,
            active_uid_count = sessionActive,
            percent_bytes_foreground = foregroundByteRatio,
            hour_of_day_sin = hourSinCos.first, hour_of_day_cos = hourSinCos.second,
            day_of_week_sin = dayOfWeekSinCos.first, day_of_week_cos = dayOfWeekSinCos.second,
            new_dst_ip_ratio_24h = ipNoveltyRatio
        )
    }

    /**
     * Shannon entropy in nats of the per-IP byte share; 0.0 for an empty map or zero bytes.
     * Example: 300 and 100 bytes give p = 0.75 and 0.25, so the result is −(0.75·ln 0.75 + 0.25·ln
     * 0.25) ≈ 0.562.
     */
    private fun computeIpEntropy(bytesByIp: Map<String, Long>): Double {
        val total = bytesByIp.values.sum()
        if (total <= 0L) return 0.0
        var entropy = 0.0
        bytesByIp.values.forEach { bytes ->
            val p = bytes.toDouble() / total.toDouble()
            if (p > 0) entropy -= p * ln(p)
        }
        return entropy
    }

    /**
     * Maps hour of day and day of week onto the unit circle so 23:00 lies next to 00:00 and
     * Saturday next to Sunday; Calendar.getInstance uses the device's default time zone. Example:
     * hour 6 gives angle π/2, so sin is 1 and cos is 0.
     */
    private fun computeTimeEncodings(currentTimeMs: Long): Pair<Pair<Double, Double>, Pair<Double, Double>> {
        val cal = Calendar.getInstance().apply { timeInMillis = currentTimeMs }
        val hour = cal.get(Calendar.HOUR_OF_DAY)
        // Calendar numbers Sunday as 1, so this yields 0 for Sunday through 6 for Saturday.
        val dayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1 
        
        val hourRad = 2.0 * PI * hour / 24.0
        val hSin = sin(hourRad)
        val hCos = cos(hourRad)
        
        val dayRad = 2.0 * PI * dayOfWeek / 7.0
        val dSin = sin(dayRad)
        val dCos = cos(dayRad)
        
        return Pair(Pair(hSin, hCos), Pair(dSin, dCos))
    }

    /**
     * Ensures currentFileWriter points at a file for the given day that is under 100 MB. On first
     * use it reopens the newest matching file for that day in append mode. Later it keeps the
     * current file while the date matches and the size is under the limit. Otherwise it closes the
     * writer and starts a new file whose name carries a second-resolution timestamp.
     */
    private fun ensureFileWriter(currentTimeMs: Long) {
        val dateStr = dateFormat.format(Date(currentTimeMs))
        
        // first time: search for existing file with current date that hasn't exceeded size limit
        if (currentFile == null) {
            val filesDir = File(context.filesDir, "aggregates")
            if (filesDir.exists()) {
                // Matches files for this date only, with extension ndjson and still below the size
                // limit; a null result from listFiles is handled as no match.
                val matchingFiles = filesDir.listFiles { file ->
                    file.name.startsWith("aggregates-$dateStr") &&
                    file.extension == "ndjson" &&
                    file.length() < maxFileSizeBytes
                }?.sortedByDescending { it.lastModified() }
                
                if (matchingFiles != null && matchingFiles.isNotEmpty()) {
                    currentFile = matchingFiles.first()
                    currentFileDate = dateStr
                    // Opens with CREATE and APPEND so earlier lines in the reused file are kept.
                    currentFileWriter = java.nio.file.Files.newBufferedWriter(
                        currentFile!!.toPath(),
                        java.nio.file.StandardOpenOption.CREATE,
                        java.nio.file.StandardOpenOption.APPEND
                    )
                    return
                }
            }
        }
        
        // If file exists but size exceeded limit, close and move to new file
        if (currentFile != null && currentFile!!.exists() && currentFileDate == dateStr) {
            // Size is checked against the file on disk; writeFlatAggregate flushes after every
            // line, so the length reflects what has been written.
            if (currentFile!!.length() < maxFileSizeBytes) return
        }
        
        // Reached for a date change, an oversized or deleted file, or a first run with no reusable
        // file.
        currentFileWriter?.close()
        
        // Create new ds file with timestamp to prevent file overwrites
        val filesDir = File(context.filesDir, "aggregates")
        if (!filesDir.exists()) filesDir.mkdirs()
        
        val timestampStr = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(Date(currentTimeMs))
        val fileName = "aggregates-$dateStr-$timestampStr.ndjson"
        val file = File(filesDir, fileName)
        currentFile = file
        currentFileDate = dateStr
        
        // FileOutputStream without the append flag truncates any existing file with the same name.
        currentFileWriter = java.io.OutputStreamWriter(java.io.FileOutputStream(file), Charsets.UTF_8).buffered(8192)
    }

    
    /**
     * Writing happens only while real-time detection is enabled in ValvaRixPreferences or the
     * TrainingDataCollector is collecting; any exception from either lookup is logged and treated
     * as false.
     */
    private fun shouldWriteAggregateToDisk(): Boolean {
        return try {
            val detectorPreferences = ValvaRixPreferences.getInstance(context)
            val isRealTimeEnabled = detectorPreferences.isEnabled
            if (isRealTimeEnabled) return true
            
            val trainingDataCollector = TrainingDataCollector.getInstance(context)
            val isTrainingDataCollecting = trainingDataCollector.isCollecting()
            isTrainingDataCollecting
            
        } catch (e: Exception) {
            Log.e(TAG, "Error checking if aggregate should be written to disk: ${e.message}", e)
            false
        }
    }

    /**
     * Closes one window. It snapshots the data and builds the combined and per-UID aggregates,
     * then writes the combined one. Next it runs the two-tier callbacks and removes the snapshot's
     * UIDs from the window. Last it prunes per-UID caches. The order matters: the snapshot
     * isolates the computation from packets arriving meanwhile, and the callbacks see aggregates
     * only after the disk write.
     */
    private fun tickWindow(state: WindowState, nowMs: Long, n: TelemetrySnapshot?) {
        val wStart = state.windowStartMs
        val duration = state.durationSeconds
        
        // handle empty state: reset clock to nowMs
        if (state.window.isEmpty()) {
            // An empty window produces no record, no file write and no callbacks; only its clock
            // restarts.
            state.windowStartMs = nowMs
            state.uidJoinTimes.clear()
            return
        }
        
        // snapshot the active data before resetting the concurrent maps
        val windowSnapshot = state.window.toMap()
        val uidJoinTimes = state.uidJoinTimes.toMap()
        
        // Combined aggregate computation
        Trace.beginSection("agg:combined-aggregate-building")
        val combinedAggregate = try {
            computeEngineeredFeatures(state, wStart, nowMs, windowSnapshot, n)
        } finally {
            Trace.endSection()
        }
        
        // Per-UID aggregate building (with minimum observation window filter)
        // only create per-UID aggregates if MINIMUM observation window (3+ seconds) has elapsed
        Trace.beginSection("agg:per-uid-aggregate-building")
        // Produces only UIDs that had traffic and were observed long enough; the combined
        // aggregate still includes every UID in the snapshot.
        val perUidAggregates = windowSnapshot.mapNotNull { (uid, uidStats) ->
            val stats = uidStats.first
            val packageName = uidStats.second
            val appName = uidStats.third
            val s = stats
            
            // SKIP UIDs that never had raw packet/byte activity in this window
            if (s.totalBytesSent == 0L && s.totalBytesReceived == 0L) {
                return@mapNotNull null
            }

            // check if UID has sufficient observation time (at least 3 seconds)
            val joinTime = uidJoinTimes[uid] ?: wStart
            // Falls back to the window start when no join time was recorded. Example: a UID that
            // first appeared 2.5 s before nowMs gives 2.5, which is below 3.0, so it is skipped.
            val observationSeconds = (nowMs - joinTime) / 1000.0
            val minimumObservationWindow = 3.0
            
            if (observationSeconds < minimumObservationWindow) {
                // skip per-UID aggregation for this UID, only include in combined aggregate
                return@mapNotNull null
            }
            
            // BUILD PER-UID AGGREGATE: compute per-UID metrics (at least 3 seconds observed)
            val perUidAggregate = computeEngineeredFeaturesPerUid(
                state = state,
                startMs = wStart,
                endMs = nowMs,
                uid = uid,
                uidStats = s,
                packageName = packageName,
                n = n,
                duration = duration
            )
            
            // Keeps the UID, package and app name from the packet that first created this UID's
            // entry in the window.
            UidAggregate(perUidAggregate, uid, packageName, appName)
        }
        Trace.endSection()
        
        // File writing
        Trace.beginSection("agg:file-writing")
        try {
            // The window start, not the end, decides which day's file the record goes into.
            writeFlatAggregate(combinedAggregate, wStart)
        } finally {
            Trace.endSection()
        }
        
        // TWO-TIER DETECTION: synchronously pass the combined and per-UID aggregates to the callback
        Trace.beginSection("agg:two-tier-detection")
        try {
            // With no callback set, no UID is treated as suspicious and no per-UID callback runs.
            val suspiciousUids = onCombinedAggregateCreated?.invoke(combinedAggregate, perUidAggregates) ?: emptyList()
            
            // dispatch individual predictions ONLY for those suspicious UIDs
            if (suspiciousUids.isNotEmpty()) {
                // Only UIDs that also passed the activity and observation filters can be
                // dispatched; returned UIDs without a per-UID aggregate are ignored.
                val suspiciousAggregates = perUidAggregates.filter { it.uid in suspiciousUids.toSet() }
                for (uidAgg in suspiciousAggregates) {
                    onUidAggregateCreated?.invoke(uidAgg)
                }
            }
        } finally {
            Trace.endSection()
        }
        
        // reset for this specific window; entries added after the snapshot stay for the next tick
        state.window.keys.removeAll(windowSnapshot.keys)
        // UIDs that first appeared after the snapshot keep their stats and join times for the next
        // tick of this window.
        state.uidJoinTimes.keys.removeAll(windowSnapshot.keys)
        state.windowStartMs = nowMs
        
        // cleanup stale UID data from the per-UID caches each window tick
        // remove tracking data for UIDs not seen in current window
        val activeUids = windowSnapshot.keys.toSet()
        // Staleness is judged against this duration's snapshot only, so a tick of one window can
        // drop per-UID trackers and delta caches that the other durations still use. A dropped UID
        // starts fresh with zero deltas next time.
        val staleUids = ipNoveltyTrackerPerUid.keys.filter { it !in activeUids }
        for (uid in staleUids) {
            ipNoveltyTrackerPerUid.remove(uid)
            for (durationTrackers in ipNoveltyTrackerPerUidByDuration.values) {
                durationTrackers.remove(uid)
            }
            // also clean up per-UID cache for all durations
            for (durationCache in previousWindowCachePerUid.values) {
                durationCache.remove(uid)
            }
        }
        
        // additional safety: enforce MAX_TRACKED_UIDS limit
        // if still too many UIDs despite cleanup, remove oldest entries
        if (ipNoveltyTrackerPerUid.size > MAX_TRACKED_UIDS) {
            // mutableMapOf keeps insertion order, so the first keys taken are the UIDs registered
            // earliest.
            val excessCount = ipNoveltyTrackerPerUid.size - MAX_TRACKED_UIDS
            val oldestuids = ipNoveltyTrackerPerUid.keys.take(excessCount)
            for (uid in oldestuids) {
                ipNoveltyTrackerPerUid.remove(uid)
                for (durationTrackers in ipNoveltyTrackerPerUidByDuration.values) {
                    durationTrackers.remove(uid)
                }
                for (durationCache in previousWindowCachePerUid.values) {
                    durationCache.remove(uid)
                }
            }
        }
    }

    /**
     * Failures in opening the file, encoding or writing are logged and dropped, so a failed write
     * never stops the callbacks in tickWindow.
     */
    private fun writeFlatAggregate(aggregate: WindowAggregate, currentTimeMs: Long) {
        if (!shouldWriteAggregateToDisk()) return
        
        try {
            ensureFileWriter(currentTimeMs)
            
            // NDJSON output (one compact JSON per line)
            val lineJson = json.encodeToString(WindowAggregate.serializer(), aggregate)
            // Flushing after each line keeps every completed line on disk and the file size
            // current for the rotation check.
            currentFileWriter?.write(lineJson)
            currentFileWriter?.newLine()
            currentFileWriter?.flush()
            
        } catch (e: Exception) {
            Log.e(TAG, "Error writing flat aggregate: ${e.message}", e)
        }
    }


    /**
     * Folds one packet into all three windows, so each packet is counted once per duration. The
     * UID's entry is created on first sight, with its join time stored at that moment.
     */
    fun addPacket(packet: EnhancedPacketData) {
        val nowMs = System.currentTimeMillis()

        // iterate all sliding windows (15s, 20s, 25s) so each one ingests the packet
        windows.forEach { state ->
            val currentWindow = state.window
            
            // The join time is recorded only when the entry is created, so it marks the UID's
            // first packet in this window.
            val uidStats = currentWindow.computeIfAbsent(packet.uid) {
                state.uidJoinTimes[packet.uid] = nowMs
                val packetStats = PacketStats()
                Triple(packetStats, packet.packageName, packet.appName)
            }
            
            val stats = uidStats.first
            
            // synchronize on the stats object to avoid lost updates from concurrent callers
            synchronized(stats) {
                // Any direction other than "outgoing" is counted as received.
                if (packet.direction == "outgoing") {
                    stats.totalBytesSent += packet.sizeBytes
                    stats.packetCountSent += 1
                } else {
                    stats.totalBytesReceived += packet.sizeBytes
                    stats.packetCountReceived += 1
                }
                
                // Packets of other protocols count toward neither, so udp_fraction is taken over
                // TCP and UDP packets only.
                if (packet.protocol == "TCP") stats.tcpPackets++
                else if (packet.protocol == "UDP") stats.udpPackets++
                
                stats.dstIPs.add(packet.dstIP)
                // Ports of 0 or below are not recorded.
                if (packet.dstPort > 0) stats.dstPorts.add(packet.dstPort)
                stats.maxPacketSize = maxOf(stats.maxPacketSize, packet.sizeBytes)
                stats.minPacketSize = minOf(stats.minPacketSize, packet.sizeBytes)

                // Keeps running size statistics per direction; these feed the packet-size CVs.
                if (packet.direction == "outgoing") stats.welfordSent.add(packet.sizeBytes.toDouble())
                else stats.welfordReceived.add(packet.sizeBytes.toDouble())
                
                // Per-destination byte totals are the input to computeIpEntropy.
                stats.bytesByDstIp[packet.dstIP] = stats.bytesByDstIp.getOrDefault(packet.dstIP, 0L) + packet.sizeBytes
            }
        }

        // TRACKING DATA: if System Trace is active, emit counters for the last sliding window's state
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Trace.isEnabled()) {
            // Counters are published only on API 29 or newer while tracing is active, and they
            // describe the 25 s window.
            val primaryWindow = windows.lastOrNull()?.window
            if (primaryWindow != null) {
                Trace.setCounter("agg:active-uid-state-count", primaryWindow.size.toLong())
                var totalWinPackets = 0
                for (uid in primaryWindow.values) {
                    totalWinPackets += uid.first.packetCountSent + uid.first.packetCountReceived
                }
                Trace.setCounter("agg:total-packets-in-window", totalWinPackets.toLong())
            }
        }
    }

    /**
     * Releases the writer and forgets the file, so the next write runs the first-time search and
     * reopens today's newest file under the size limit.
     */
    fun close() {
        try {
            currentFileWriter?.close()
            currentFileWriter = null
            currentFile = null
            currentFileDate = null
        } catch (e: Exception) {
            Log.e(TAG, "Error closing aggregator: ${e.message}")
        }
    }

    /**
     * Returns the delay in seconds between calls to [tickSlidingWindow].
     */
    val tickIntervalSeconds: Long
        get() {
            // Equals the longest duration, 25 s, so each scheduled call can close every window at
            // once.
            require(windowDurations.isNotEmpty()) { "Window durations must not be empty" }
            return windowDurations.last().toLong()
        }

    /**
     * Run every tickIntervalSeconds. Telemetry is collected once and shared by all windows.
     * Nothing happens until the longest duration has passed since globalWindowStartMs. Example
     * with start 0 and a call at 25100 ms: all three windows are aligned to 0 and each is closed
     * over 0..25100, because 25100 ms covers 15, 20 and 25 s. The global start then moves to
     * 25000, and at the next call the windows are realigned to 25000 before closing.
     */
    fun tickSlidingWindow() {
        val nowMs = System.currentTimeMillis()
        Trace.beginSection("agg:telemetry-collection")
        val currentN = try {
            telemetryCollector.collect()
        } finally {
            Trace.endSection()
        }
        val tickIntervalMs = (windowDurations.last() * 1000).toLong()
        val msSinceStart = nowMs - globalWindowStartMs

        if (msSinceStart >= tickIntervalMs) {
            // Any window whose start moved away from the global start, for example to nowMs in
            // tickWindow, causes every window to be realigned to it.
            val alreadySaved = windows.any { it.windowStartMs != globalWindowStartMs }

            if (alreadySaved) {
                windows.forEach { state ->
                    state.windowStartMs = globalWindowStartMs
                }
            }

            // After realignment, each window whose own duration has elapsed is closed; with calls
            // spaced at least 25 s apart, that is all three.
            windows.forEach { state ->
                val targetDurationMs = (state.durationSeconds * 1000).toLong()
                if (nowMs - state.windowStartMs >= targetDurationMs) {
                    tickWindow(state, nowMs, currentN)
                }
            }
            
            // Integer division advances the global start by whole intervals; a delay of 60 s gives
            // 2, so it moves 50 s.
            val intervalsPassed = (msSinceStart / tickIntervalMs).toInt()
            if (intervalsPassed > 0) {
                globalWindowStartMs += (tickIntervalMs * intervalsPassed)
                
                windows.forEach { state ->
                    val targetDurationMs = (state.durationSeconds * 1000).toLong()
                    // Only windows that still span their full duration are moved; windows just
                    // closed by tickWindow have start nowMs and are left unchanged.
                    if (nowMs - state.windowStartMs >= targetDurationMs) {
                        state.windowStartMs = globalWindowStartMs
                    }
                }
            }
        }
    }
}
