package util

/** Float helpers called by the Home screen texts. */
object FloatUtils {
    /** [value] held within [min]..[max]. */
    @JvmStatic
    fun clamp(value: Float, min: Float, max: Float): Float = value.coerceIn(min, max)
}
