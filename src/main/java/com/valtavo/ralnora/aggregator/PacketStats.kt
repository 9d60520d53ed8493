/*
 * Mutable traffic counters for sent and received data, including protocol counts, destination
 * sets, size bounds and per-IP byte totals.
 */
package com.valtavo.ralnora.aggregator

/**
 * Before any packet is recorded, minPacketSize starts at Int.MAX_VALUE and maxPacketSize at 0, so
 * the first real size replaces both.
 */
data class PacketStats(
    var totalBytesSent: Long = 0,
    var totalBytesReceived: Long = 0,
    var packetCountSent: Int = 0,
    var packetCountReceived: Int = 0,
    var tcpPackets: Int = 0,
    var udpPackets: Int = 0,
    val dstIPs: MutableSet<String> = mutableSetOf(),
    val dstPorts: MutableSet<Int> = mutableSetOf(),
    var maxPacketSize: Int = 0,
    var minPacketSize: Int = Int.MAX_VALUE,
    val welfordSent: WelfordAccumulator = WelfordAccumulator(),
    val welfordReceived: WelfordAccumulator = WelfordAccumulator(),
    val bytesByDstIp: MutableMap<String, Long> = mutableMapOf(), // Track bytes per destination IP
)
