/*
 * Mixed float vectors with counts of user and replay samples used, plus user samples available.
 */
package com.valtavo.ralnora.ml.training

data class MixResult(
    val mixedData: List<FloatArray>,
    val userSamplesUsed: Int,
    val replaySamplesUsed: Int,
    val totalUserSamplesAvailable: Int
)
