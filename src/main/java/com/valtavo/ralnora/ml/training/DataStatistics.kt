/*
 * File count, size in bytes and megabytes, and nullable oldest and newest file timestamps.
 */
package com.valtavo.ralnora.ml.training

data class DataStatistics(
    val fileCount: Int,
    val totalSizeBytes: Long,
    val totalSizeMB: Double,
    val oldestFileTimestamp: Long?,
    val newestFileTimestamp: Long?
)
