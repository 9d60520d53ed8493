package com.valtavo.ralnora.ml.training

/**
 * Every field but success defaults to zero or null, so a failed run can set only success and
 * error.
 */
data class TrainingResult(
    val success: Boolean,
    val modelVersion: Int = 0,
    val totalSamples: Int = 0,
    val userSamplesAvailable: Int = 0,
    val userSamplesUsed: Int = 0,
    val replaySamplesUsed: Int = 0,
    val finalLoss: Float = 0f,
    val threshold: Float = 0f,
    val trainingEpochs: Int = 0,
    val error: String? = null
)
