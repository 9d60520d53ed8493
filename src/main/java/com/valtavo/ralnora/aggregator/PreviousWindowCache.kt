/*
 * Mutable values kept from an earlier window, all starting at zero.
 */
package com.valtavo.ralnora.aggregator

data class PreviousWindowCache(
    var totalBytes: Long = 0,
    var uniqueIps: Int = 0,
    var pps: Double = 0.0,
    var lastUpdateMs: Long = 0
)
