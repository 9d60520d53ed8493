/*
 * Accumulates shorts in a signed buffer for primitive-array decoding and, on build, wraps a copy
 * trimmed to position as a UShortArray without converting values.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
@file:OptIn(ExperimentalUnsignedTypes::class)

package app.serialization

import java.util.Arrays
import kotlinx.serialization.internal.PrimitiveArrayBuilder

class ShortArrayBuilder : PrimitiveArrayBuilder<UShortArray>() {
    /**
     * Must be assigned before use, or lateinit access throws.
     */
    lateinit var buffer: ShortArray

    override var position: Int = 0

    override fun build(): UShortArray {
        return UShortArray(Arrays.copyOf(buffer, position))
    }


    override fun ensureCapacity(requested: Int) {
        if (buffer.size >= requested) return
        var newSize = buffer.size * 2
        // Doubles the size unless the request is larger, e.g. 4 asked for 9 gives 9.
        if (requested >= newSize) newSize = requested
        buffer = Arrays.copyOf(buffer, newSize)
    }

}
