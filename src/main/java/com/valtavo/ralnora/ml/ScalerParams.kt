/*
 * Holds scaler mean and scale arrays, feature names and two optional thresholds, with equality and
 * hashing based on array contents rather than references.
 */
package com.valtavo.ralnora.ml

data class ScalerParams(
    val scalerType: String,
    val nFeatures: Int,
    val mean: DoubleArray,         // معاملات mean
    val scale: DoubleArray,        // معاملات scale
    val featureNames: List<String>,
    val threshold95: Double? = null,
    val threshold99: Double? = null
) {
    /**
     * The generated data-class equals would compare the DoubleArray fields by reference, so this
     * override checks every field and uses contentEquals for both arrays.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as ScalerParams
        if (scalerType != other.scalerType) return false
        if (nFeatures != other.nFeatures) return false
        if (!mean.contentEquals(other.mean)) return false
        if (!scale.contentEquals(other.scale)) return false
        if (featureNames != other.featureNames) return false
        if (threshold95 != other.threshold95) return false
        if (threshold99 != other.threshold99) return false
        return true
    }

    /**
     * Mirrors equals field by field using the 31-multiplier scheme and contentHashCode, so equal
     * instances hash equally; null thresholds contribute zero.
     */
    override fun hashCode(): Int {
        var result = scalerType.hashCode()
        result = 31 * result + nFeatures
        result = 31 * result + mean.contentHashCode()
        result = 31 * result + scale.contentHashCode()
        result = 31 * result + featureNames.hashCode()
        result = 31 * result + (threshold95?.hashCode() ?: 0)
        result = 31 * result + (threshold99?.hashCode() ?: 0)
        return result
    }
}
