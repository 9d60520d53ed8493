package com.valtavo.ralnora.ml.training

/**
 * Every field but success defaults to zero or null, so a failed run can set only success and
 * errorMessage.
 */
data class TrainingResult(
    val success: Boolean,
    val version: Int = 0,
    val sampleCount: Int = 0,
    val userSampleCount: Int = 0,
    val userSamplesKept: Int = 0,
    val replaySampleCount: Int = 0,
    val loss: Float = 0f,
    val threshold: Float = 0f,
    val epochs: Int = 0,
    val errorMessage: String? = null
)
