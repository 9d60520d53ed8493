/*
 * Serializable counts of distinct destinations and TCP/UDP packets, along with the destination IP
 * strings themselves.
 */
package com.valtavo.ralnora.aggregator

import kotlinx.serialization.Serializable

@Serializable
data class VpnMetrics(
    val unique_dst_ips: Int,
    val unique_dst_ports: Int,
    val dst_ips: List<String>,
    val tcp_packets: Int,
    val udp_packets: Int
)
