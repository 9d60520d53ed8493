/*
 * Collects floats into a growable buffer for the library's primitive-array decoding and returns a
 * copy trimmed to the filled length.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.serialization

import java.util.Arrays
import kotlinx.serialization.internal.PrimitiveArrayBuilder

class FloatArrayBuilder : PrimitiveArrayBuilder<FloatArray>() {
    /**
     * Must be assigned before ensureCapacity or build, or lateinit access throws.
     */
    lateinit var buffer: FloatArray

    override var position: Int = 0

    override fun build(): FloatArray {
        return Arrays.copyOf(buffer, position)
    }

    override fun ensureCapacity(requested: Int) {
        if (buffer.size >= requested) return
        // Doubles, or jumps to the request if larger: size 4 asked for 5 gives 8, asked for 10
        // gives 10.
        var newSize = buffer.size * 2
        if (requested >= newSize) newSize = requested
        buffer = Arrays.copyOf(buffer, newSize)
    }

}
