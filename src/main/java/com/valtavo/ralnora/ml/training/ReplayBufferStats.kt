/*
 * Holds a snapshot of whether the replay buffer loaded, its sample count and its feature width.
 */
package com.valtavo.ralnora.ml.training

data class ReplayBufferStats(
    val loaded: Boolean,
    val sampleCount: Int,
    val featureCount: Int
)
