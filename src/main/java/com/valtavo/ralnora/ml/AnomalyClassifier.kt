/*
 * Turns one WindowAggregate into at most one AnomalyClassification by testing seven fixed
 * threshold rules. classify runs every rule on the aggregate and keeps the ones that matched. It
 * then picks the first matching type in AnomalyClassification.PRIORITY_ORDER and attaches that
 * type's text from getUserMessage. Each rule reads only the aggregate and the companion constants,
 * so nothing carries over between calls.
 */
package com.valtavo.ralnora.ml

import android.content.Context

import com.valtavo.ralnora.aggregator.WindowAggregate

class AnomalyClassifier(private val context: Context) {

    private val TAG = "AnomalyClassifier"

    /**
     * Fixed cutoffs that the rule methods compare WindowAggregate fields against; changing one
     * moves the point where its rule fires.
     */
    companion object {
        private const val BACKGROUND_CELLULAR_FOREGROUND_THRESHOLD = 0.0
        private const val BACKGROUND_CELLULAR_MULTIPLIER = 1.3
        private const val BACKGROUND_CELLULAR_TX_THRESHOLD = 14292.2
        private const val FOREGROUND_MISMATCH_FOREGROUND_THRESHOLD = 0.2488
        private const val FOREGROUND_MISMATCH_MULTIPLIER = 1.3
        private const val FOREGROUND_MISMATCH_TOTAL_BYTES_THRESHOLD = 2.33492662E7
        private const val HIGH_DIVERSITY_IP_ENTROPY_THRESHOLD = 2.11
        private const val HIGH_DIVERSITY_UNIQUE_IPS_THRESHOLD = 40.0
        private const val HIGH_DIVERSITY_UNIQUE_PORTS_THRESHOLD = 8.0
        private const val PERCENT_FOREGROUND_P15 = 0.0
        private const val PERCENT_FOREGROUND_P95 = 0.2488
        private const val POWER_ABUSE_MULTIPLIER = 1.3
        private const val POWER_ABUSE_TOTAL_BYTES_THRESHOLD = 2.33492662E7
        private const val PROTOCOL_SHIFT_CV_HIGH = 2.0
        private const val PROTOCOL_SHIFT_CV_LOW = 0.35
        private const val PROTOCOL_SHIFT_TCP_DOMINANT = 0.02
        private const val PROTOCOL_SHIFT_UDP_DOMINANT = 0.98
        private const val TOTAL_RX_BYTES_P15 = 93.0
        private const val TOTAL_RX_BYTES_P95 = 1.6197016E7
        private const val TOTAL_TX_BYTES_P15 = 128.0
        private const val TOTAL_TX_BYTES_P95 = 1.763958E6
        private const val TX_BYTES_CELL_P95 = 10994.0
        private const val UNIQUE_DST_IPS_P95 = 20.0
        private const val UNIQUE_DST_PORTS_P95 = 4.0
        private const val UPLOAD_DOWNLOAD_RATIO_P95 = 1.72
        private const val VOLUMETRIC_MULTIPLIER = 25.0
        private const val VOLUMETRIC_TX_THRESHOLD = 4.409895E7
        private const val VOLUMETRIC_UPLOAD_RATIO_THRESHOLD = 1.72
        private const val ZERO_TRAFFIC_TOTAL_BYTES_THRESHOLD = 221.0
        private const val ZERO_TRAFFIC_UNIQUE_IPS_THRESHOLD = 20.0
        private const val ZERO_TRAFFIC_UNIQUE_PORTS_THRESHOLD = 4.0
    }

    /**
     * Maps a type constant to the text shown to the user, and any string not listed falls back to
     * a generic message.
     */
    private fun getUserMessage(type: String): String {
        return when (type) {
            AnomalyClassification.TYPE_HIGH_CONNECTION_DIVERSITY ->
                "This app is contacting an unusually high number of destinations in a short time."
            AnomalyClassification.TYPE_PROTOCOL_DISTRIBUTION_SHIFT ->
                "Traffic is almost entirely using one protocol (UDP or TCP). We will keep monitoring in case this changes."
            AnomalyClassification.TYPE_ZERO_TRAFFIC_PARADOX ->
                "This app is repeatedly trying to connect but is barely sending or receiving any data."
            AnomalyClassification.TYPE_POWER_ABUSE_ATTACK ->
                "Heavy network activity is happening while power save mode is enabled."
            AnomalyClassification.TYPE_VOLUMETRIC_UPLOAD ->
                "This app sent an unusually large amount of data in a short time."
            AnomalyClassification.TYPE_BACKGROUND_CELLULAR_UPLOAD ->
                "This app is uploading a lot of data in the background on cellular while the screen is off."
            AnomalyClassification.TYPE_FOREGROUND_SCREEN_MISMATCH ->
                "This app reports foreground activity while the screen is off and is transferring a lot of data."
            else -> "Unusual network behavior detected."
        }
    }

    /**
     * Fires when sent bytes reach VOLUMETRIC_TX_THRESHOLD and the upload/download ratio is
     * strictly above 1.72, so a ratio of exactly 1.72 does not fire.
     */
    private fun isVolumetricUpload(agg: WindowAggregate): Boolean =
        agg.total_tx_bytes >= VOLUMETRIC_TX_THRESHOLD && !(agg.upload_download_ratio <= VOLUMETRIC_UPLOAD_RATIO_THRESHOLD)

    /**
     * Fires when sent plus received bytes total at most 221 while at least 20 distinct IPs and 4
     * distinct ports were contacted; for example, 200 bytes over 20 IPs and 4 ports fires, since
     * both lower bounds are inclusive.
     */
    private fun isZeroTrafficParadox(agg: WindowAggregate): Boolean =
        (agg.total_tx_bytes + agg.total_rx_bytes) <= ZERO_TRAFFIC_TOTAL_BYTES_THRESHOLD &&
            !(agg.unique_dst_ips < ZERO_TRAFFIC_UNIQUE_IPS_THRESHOLD) &&
            !(agg.unique_dst_ports < ZERO_TRAFFIC_UNIQUE_PORTS_THRESHOLD)

    /**
     * Requires cellular without Wi-Fi, the metered flag set, at least 14292.2 cellular bytes sent,
     * no positive foreground share and zero Wi-Fi bytes in both directions; each failed check
     * returns false early.
     */
    private fun isBackgroundCellularUpload(agg: WindowAggregate): Boolean {
        val isOnCell = agg.is_cellular_flag == 1 && agg.is_wifi_flag == 0
        val meteredOn = agg.is_metered_flag == 1
        if (!isOnCell) return false
        if (!meteredOn) return false
        if (agg.tx_bytes_cell < BACKGROUND_CELLULAR_TX_THRESHOLD) return false
        // With the cutoff at 0.0, any foreground share above zero rejects the window.
        if (agg.percent_bytes_foreground > BACKGROUND_CELLULAR_FOREGROUND_THRESHOLD) return false
        return (agg.tx_bytes_wifi == 0L && agg.rx_bytes_wifi == 0L)
    }

    /**
     * Fires on cellular with the screen off when the foreground share is above 0.2488 and total
     * bytes reach 2.33492662E7; unlike the background rule, it does not check is_wifi_flag or the
     * metered flag.
     */
    private fun isForegroundScreenMismatch(agg: WindowAggregate): Boolean {
        if (agg.is_cellular_flag != 1) return false
        if (agg.screen_on_flag != 0) return false
        if (agg.percent_bytes_foreground <= FOREGROUND_MISMATCH_FOREGROUND_THRESHOLD) return false
        return (agg.total_rx_bytes + agg.total_tx_bytes) >= FOREGROUND_MISMATCH_TOTAL_BYTES_THRESHOLD
    }

    /**
     * All three bounds are inclusive: at least 40 IPs, ip_entropy at least 2.11 and at least 8
     * ports.
     */
    private fun isHighConnectionDiversity(agg: WindowAggregate): Boolean =
        !(agg.unique_dst_ips < HIGH_DIVERSITY_UNIQUE_IPS_THRESHOLD) &&
            !(agg.ip_entropy < HIGH_DIVERSITY_IP_ENTROPY_THRESHOLD) &&
            !(agg.unique_dst_ports < HIGH_DIVERSITY_UNIQUE_PORTS_THRESHOLD)

    /**
     * Splits on UDP share. At 0.98 or above, it fires if either cv_pkt_size value exceeds 2.0. At
     * 0.02 or below, it fires if either value is under 0.35. Any share in between never fires.
     */
    private fun isProtocolDistributionShift(agg: WindowAggregate): Boolean {
        val udpFraction = agg.udp_fraction
        if (udpFraction >= PROTOCOL_SHIFT_UDP_DOMINANT) {
            return agg.cv_pkt_size_sent > PROTOCOL_SHIFT_CV_HIGH || agg.cv_pkt_size_recv > PROTOCOL_SHIFT_CV_HIGH
        }
        if (udpFraction <= PROTOCOL_SHIFT_TCP_DOMINANT) {
            return agg.cv_pkt_size_sent < PROTOCOL_SHIFT_CV_LOW || agg.cv_pkt_size_recv < PROTOCOL_SHIFT_CV_LOW
        }
        return false
    }

    /**
     * Fires only when power_save_mode_flag is 1 and combined traffic is at least 2.33492662E7
     * bytes, the same cutoff the screen-mismatch rule uses.
     */
    private fun isPowerAbuseAttack(agg: WindowAggregate): Boolean {
        if (agg.power_save_mode_flag != 1) return false
        val totalVolumeBytes = agg.total_rx_bytes + agg.total_tx_bytes
        return totalVolumeBytes >= POWER_ABUSE_TOTAL_BYTES_THRESHOLD
    }

    @Suppress("UNUSED_PARAMETER")
    fun updateBaseline(agg: WindowAggregate) {
    }

    /**
     * Every rule is evaluated, not short-circuited, and filter keeps only the matched entries in
     * their insertion order.
     */
    fun classify(agg: WindowAggregate): AnomalyClassification? {
        val conditions = linkedMapOf(
            AnomalyClassification.TYPE_VOLUMETRIC_UPLOAD to isVolumetricUpload(agg),
            AnomalyClassification.TYPE_ZERO_TRAFFIC_PARADOX to isZeroTrafficParadox(agg),
            AnomalyClassification.TYPE_BACKGROUND_CELLULAR_UPLOAD to isBackgroundCellularUpload(agg),
            AnomalyClassification.TYPE_FOREGROUND_SCREEN_MISMATCH to isForegroundScreenMismatch(agg),
            AnomalyClassification.TYPE_HIGH_CONNECTION_DIVERSITY to isHighConnectionDiversity(agg),
            AnomalyClassification.TYPE_PROTOCOL_DISTRIBUTION_SHIFT to isProtocolDistributionShift(agg),
            AnomalyClassification.TYPE_POWER_ABUSE_ATTACK to isPowerAbuseAttack(agg)
        ).filter { it.value }

        if (conditions.isEmpty()) return null

        // Picks the highest-priority matched type, so if volumetric upload and power abuse both
        // match, power abuse is returned; last() is used only when no matched key appears in
        // PRIORITY_ORDER.
        val selectedType = AnomalyClassification.PRIORITY_ORDER.firstOrNull { it in conditions.keys }
            ?: conditions.keys.last()
        val msg = getUserMessage(selectedType)
        // Score and maximum are both 1, so confidence is 1.0 for every result from this method.
        return AnomalyClassification(selectedType, 1, 1, msg)
    }
}
