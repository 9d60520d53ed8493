package com.valtavo.ralnora.aggregator

import kotlinx.serialization.Serializable

/**
 * Minimal NetworkStatsEntry
 */
@Serializable
data class NetworkStatsEntryMinimal(
    val os_rx_bytes: Long,
    val os_tx_bytes: Long,
    val os_rx_pkts: Long? = null,
    val os_tx_pkts: Long? = null
)
