/*
 * Holds the outcome of one reconstruction-error check, with raw MSE, the threshold it was tested
 * against, timing and optional app identity; the companion factory derives the flag and score so
 * callers only supply raw numbers.
 */
package com.valtavo.ralnora.ml

data class AnomalyResult(
    val mse: Double,
    val threshold: Double,
    val isAnomaly: Boolean,
    val anomalyScore: Double,
    val inferenceTimeMs: Long,
    val uid: Int? = null,
    val packageName: String? = null,
    val appName: String? = null,
    val classification: AnomalyClassification? = null
) {
    companion object {
        fun create(
            mse: Double, 
            threshold: Double, 
            inferenceTimeMs: Long,
            uid: Int? = null,
            packageName: String? = null,
            appName: String? = null,
            classification: AnomalyClassification? = null
        ): AnomalyResult {
            // Score is mse relative to threshold, e.g. mse 0.75 against threshold 0.5 gives 1.5; a
            // zero or negative threshold yields 0.0 instead of dividing.
            val score = if (threshold > 0) mse / threshold else 0.0
            return AnomalyResult(
                mse = mse,
                threshold = threshold,
                isAnomaly = mse > threshold,
                anomalyScore = score,
                inferenceTimeMs = inferenceTimeMs,
                uid = uid,
                packageName = packageName,
                appName = appName,
                classification = classification
            )
        }
    }
}
