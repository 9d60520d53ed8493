package app.ralnora.functions

import app.serialization.EnumSerialDescriptor

/**
 * Kind selects how target is iterated. Primitive arrays (kinds 3–6) yield boxed values.
 */
class ArrayIterableSource(val target: Any?, val kind: Int) : Iterable<Any?> {
    override fun iterator(): Iterator<Any?> {
        when (kind) {
            2 -> return (target as Array<*>).iterator()

            3 -> return (target as IntArray).iterator()

            4 -> return (target as LongArray).iterator()

            5 -> return (target as FloatArray).iterator()

            6 -> return (target as DoubleArray).iterator()
        }

        // Kinds 0 and 1 and the ArrayHolder kinds iterated kotlinx-serialization internals that no served jar holds.
        error("left out: library internals")
    }
}
