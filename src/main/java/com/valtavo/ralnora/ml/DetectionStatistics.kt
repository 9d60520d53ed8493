/*
 * Immutable snapshot of detection counts, the latest anomaly result, and inference timings.
 */
package com.valtavo.ralnora.ml

data class DetectionStatistics(
    val totalDetections: Int,
    val anomalyCount: Int,
    val lastResult: AnomalyResult?,
    val lastInferenceTime: Long = 0L,
    val avgInferenceTime: Long = 0L,
    val maxInferenceTime: Long = 0L
)
