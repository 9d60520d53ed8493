package app.util

/** Same helper as util.FloatUtils, under the package HomeScreen.kt imports. */
object FloatUtils {
    @JvmStatic
    fun clamp(value: Float, min: Float, max: Float): Float = util.FloatUtils.clamp(value, min, max)
}
