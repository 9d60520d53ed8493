/*
 * Bundles a window's duration with two thread-safe maps keyed by Int and a start time that
 * defaults to creation and can be reset.
 */
package com.valtavo.ralnora.aggregator

import java.util.concurrent.ConcurrentHashMap

data class WindowState(
    val durationSeconds: Double,
    val window: ConcurrentHashMap<Int, Triple<PacketStats, String, String>> = ConcurrentHashMap(),
    val uidJoinTimes: ConcurrentHashMap<Int, Long> = ConcurrentHashMap(),
    var windowStartMs: Long = System.currentTimeMillis()
)
