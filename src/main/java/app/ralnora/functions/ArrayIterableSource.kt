package app.ralnora.functions

import descriptors.ElementIterator
import holders.ArrayHolder
import sequences.ElementSequence
import sequences.ElementSequenceIterator
import app.serialization.EnumSerialDescriptor

/**
 * Kind selects how target is iterated. Primitive arrays (kinds 3–6) yield boxed values.
 */
class ArrayIterableSource(val target: Any?, val kind: Int) : Iterable<Any?> {
    override fun iterator(): Iterator<Any?> {
        when (kind) {
            0 -> return ElementSequenceIterator(target as ElementSequence)

            1 -> return ElementIterator(target as EnumSerialDescriptor)

            2 -> return (target as Array<*>).iterator()

            3 -> return (target as IntArray).iterator()

            4 -> return (target as LongArray).iterator()

            5 -> return (target as FloatArray).iterator()

            6 -> return (target as DoubleArray).iterator()
        }

        // Any other kind treats target as an ArrayHolder and iterates its items.
        return DescriptorElementIterator(((target as ArrayHolder).items as Array<*>).iterator())
    }
}
