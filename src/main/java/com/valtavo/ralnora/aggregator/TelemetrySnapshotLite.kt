/*
 * Serializable pair of the screen state text and the power-save flag.
 */
package com.valtavo.ralnora.aggregator

import kotlinx.serialization.Serializable

@Serializable
data class TelemetrySnapshotLite(
    val screen_state: String,
    val power_save_mode: Boolean
)
