package app.serialization

import java.util.Arrays

class FloatArrayBuilder : PrimitiveArrayBuilder() {
    lateinit var buffer: FloatArray

    override var position: Int = 0

    override fun build(): Any? {
        return Arrays.copyOf(buffer, position)
    }

    override fun ensureCapacity(requested: Int) {
        if (buffer.size >= requested) return
        // Doubles capacity, or jumps to requested if larger: size 4 asking 10 gives 10.
        var newSize = buffer.size * 2
        if (requested >= newSize) newSize = requested
        buffer = Arrays.copyOf(buffer, newSize)
    }

}
