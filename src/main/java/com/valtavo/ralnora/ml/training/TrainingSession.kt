package com.valtavo.ralnora.ml.training

import com.valtavo.ralnora.aggregator.WindowAggregate
import kotlinx.serialization.Serializable

/**
 * Represents a training session containing window aggregates.
 */
@Serializable
data class TrainingSession(
    val sessionId: String,
    val timestampMs: Long,
    val aggregates: List<WindowAggregate>
)
