package com.valtavo.ralnora.aggregator

import kotlinx.serialization.Serializable

/**
 * Data class representing the ML features for a single aggregation window.
 */
@Serializable
data class WindowAggregate(
    val window_start_ms: Long,
    val window_end_ms: Long,
    val window_duration_seconds: Double,
    
    // Raw volumetric stats (10)
    val total_rx_bytes: Long,
    val total_tx_bytes: Long,
    val total_rx_pkts: Long,
    val total_tx_pkts: Long,
    val rx_bytes_wifi: Long,
    val tx_bytes_wifi: Long,
    val rx_bytes_cell: Long,
    val tx_bytes_cell: Long,
    val unique_dst_ips: Int,
    val unique_dst_ports: Int,
    
    // Statistical & Ratio features (8)
    val ip_entropy: Double,
    val udp_fraction: Double,
    val upload_download_ratio: Double,
    val cv_pkt_size_sent: Double,
    val cv_pkt_size_recv: Double,
    val pct_delta_total_bytes: Double,
    val pct_delta_unique_dst_ips: Double,
    val pct_delta_pps: Double,
    
    // Boolean / State flags converted to int, plus app activity stats (8)
    val screen_on_flag: Int,
    val power_save_mode_flag: Int,
    val is_wifi_flag: Int,
    val is_cellular_flag: Int,
    val is_metered_flag: Int,
    val charging_flag: Int,
    val active_uid_count: Int,
    val percent_bytes_foreground: Double,
    
    // Temporal cyclical features (4)
    val hour_of_day_sin: Double,
    val hour_of_day_cos: Double,
    val day_of_week_sin: Double,
    val day_of_week_cos: Double,
    
    // Derived delta feature (1)
    val new_dst_ip_ratio_24h: Double
)
