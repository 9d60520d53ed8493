package com.valtavo.ralnora.aggregator

import kotlin.math.sqrt

/**
 * Running mean and standard deviation of packet sizes (Welford's online algorithm). stdev is the
 * population deviation sqrt(M2 / count), so M2 can be rebuilt as stdev² × count when merging.
 */
class WelfordAccumulator {
    var count: Int = 0
        private set
    var mean: Double = 0.0
        private set
    private var m2: Double = 0.0

    fun add(x: Double) {
        count++
        val delta = x - mean
        mean += delta / count
        m2 += delta * (x - mean)
    }

    val stdev: Double
        get() = if (count > 0) sqrt(m2 / count) else 0.0
}
