package com.valtavo.ralnora.ml.training

/**
 * Summary statistics for training data collection.
 */
data class TrainingDataStatistics(
    val totalSessions: Int,
    val totalAggregates: Int,
    val storageSizeMB: Double,
    val activeSessions: Int
)
