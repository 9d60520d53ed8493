/*
 * Flattens a WindowAggregate into a 32-element FloatArray whose positions never vary, so any code
 * reading the array depends on this exact order. Each field goes through toFloat unchanged, with
 * no scaling or normalisation applied here.
 */
package com.valtavo.ralnora.aggregator

/**
 * Převede agregované hodnoty na float pole příznaků v pevném pořadí indexů.
 */
fun WindowAggregate.toFeatureArray(): FloatArray {
    // The trailing comments give each value's index, 0 to 31. Adding, removing or reordering an
    // entry shifts every later index and changes the length from 32, so code that reads fixed
    // positions must change with it.
    return floatArrayOf(
        window_duration_seconds.toFloat(), // 0
        total_rx_bytes.toFloat(),          // 1
        total_tx_bytes.toFloat(),          // 2
        total_rx_pkts.toFloat(),           // 3
        total_tx_pkts.toFloat(),           // 4
        rx_bytes_wifi.toFloat(),           // 5
        tx_bytes_wifi.toFloat(),           // 6
        rx_bytes_cell.toFloat(),           // 7
        tx_bytes_cell.toFloat(),           // 8
        unique_dst_ips.toFloat(),          // 9
        unique_dst_ports.toFloat(),        // 10
        ip_entropy.toFloat(),              // 11
        udp_fraction.toFloat(),            // 12
        upload_download_ratio.toFloat(),   // 13
        cv_pkt_size_sent.toFloat(),        // 14
        cv_pkt_size_recv.toFloat(),        // 15
        pct_delta_total_bytes.toFloat(),   // 16
        pct_delta_unique_dst_ips.toFloat(),// 17
        pct_delta_pps.toFloat(),           // 18
        screen_on_flag.toFloat(),           // 19
        power_save_mode_flag.toFloat(),     // 20
        is_wifi_flag.toFloat(),             // 21
        is_cellular_flag.toFloat(),         // 22
        is_metered_flag.toFloat(),          // 23
        charging_flag.toFloat(),            // 24
        active_uid_count.toFloat(),        // 25
        percent_bytes_foreground.toFloat(),// 26
        hour_of_day_sin.toFloat(),         // 27
        hour_of_day_cos.toFloat(),         // 28
        day_of_week_sin.toFloat(),         // 29
        day_of_week_cos.toFloat(),         // 30
        new_dst_ip_ratio_24h.toFloat()     // 31
    )
}
