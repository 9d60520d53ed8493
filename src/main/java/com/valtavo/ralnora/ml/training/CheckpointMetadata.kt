/*
 * Versioned, timestamped model file record; sample count, loss and threshold default to zero.
 */
package com.valtavo.ralnora.ml.training

data class CheckpointMetadata(
    val version: Int,
    val timestamp: Long,
    val modelFile: String,
    val sampleCount: Int = 0,
    val loss: Float = 0.0f,
    val threshold: Float = 0.0f
)
