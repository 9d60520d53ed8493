/*
 * Describes one detected anomaly as a type name, a score out of a maximum and a user-facing
 * message, together with the fixed type names and the order used to pick one when several match.
 */
package com.valtavo.ralnora.ml

data class AnomalyClassification(
    val anomalyType: String,
    val score: Int,
    val maxPossibleScore: Int,
    val userMessage: String
) {
    /**
     * Score as a fraction of the maximum, so 1 of 1 gives 1.0; a zero or negative maximum gives
     * 0.0 instead of dividing.
     */
    val confidence: Double
        get() = if (maxPossibleScore > 0) score.toDouble() / maxPossibleScore else 0.0

    companion object {
        const val TYPE_VOLUMETRIC_UPLOAD = "Volumetric_Upload"
        const val TYPE_ZERO_TRAFFIC_PARADOX = "Zero_Traffic_Paradox"
        const val TYPE_BACKGROUND_CELLULAR_UPLOAD = "Background_Cellular_Upload"
        const val TYPE_FOREGROUND_SCREEN_MISMATCH = "Foreground_Screen_Mismatch"
        const val TYPE_HIGH_CONNECTION_DIVERSITY = "High_Connection_Diversity"
        const val TYPE_PROTOCOL_DISTRIBUTION_SHIFT = "Protocol_Distribution_Shift"
        const val TYPE_POWER_ABUSE_ATTACK = "Power_Abuse_Attack"

        /**
         * The earliest entry wins when several types match at once, and AnomalyClassifier.classify
         * walks this list from the top.
         */
        val PRIORITY_ORDER = listOf(
            TYPE_POWER_ABUSE_ATTACK,
            TYPE_BACKGROUND_CELLULAR_UPLOAD,
            TYPE_FOREGROUND_SCREEN_MISMATCH,
            TYPE_VOLUMETRIC_UPLOAD,
            TYPE_ZERO_TRAFFIC_PARADOX,
            TYPE_HIGH_CONNECTION_DIVERSITY,
            TYPE_PROTOCOL_DISTRIBUTION_SHIFT
        )
    }
}
