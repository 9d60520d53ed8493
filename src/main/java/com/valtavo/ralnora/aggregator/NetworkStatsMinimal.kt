/*
 * Serializable snapshot grouping total, Wi-Fi and mobile entries of one shared type.
 */
package com.valtavo.ralnora.aggregator

import kotlinx.serialization.Serializable

@Serializable
data class NetworkStatsMinimal(
    val total: NetworkStatsEntryMinimal,
    val wifi: NetworkStatsEntryMinimal,
    val mobile: NetworkStatsEntryMinimal
)
