package app.serialization

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.descriptors.buildSerialDescriptor

@OptIn(InternalSerializationApi::class)
class EnumSerialDescriptor(
    serialName: String,
    elementsCount: Int
) : SerialDescriptorBase(serialName, null, elementsCount) {

    override val kind: SerialKind = SerialKind.ENUM

    /**
     * Built on first use, so getElementName is not called while the descriptor is being
     * constructed.
     */
    private val elementDescriptors: Array<SerialDescriptor> by lazy {
        Array(elementsCount) { index ->
            buildSerialDescriptor(serialName + "." + getElementName(index), StructureKind.OBJECT)
        }
    }

    override fun getElementDescriptor(index: Int): SerialDescriptor = elementDescriptors[index]

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SerialDescriptor) return false
        // Any SerialDescriptor with the same kind, serial name and element names counts as equal,
        // not just this class.
        if (other.kind !== kind) return false
        if (serialName != other.serialName) return false
        if (elementNamesOf(this) != elementNamesOf(other)) return false
        return true
    }

    override fun hashCode(): Int {
        var result = serialName.hashCode()
        val elementNamesIterator = DescriptorElementIterator(this)
        var elementNamesHashCode = 1
        while (elementNamesIterator.hasNext()) {
            val elementName: String? = elementNamesIterator.next()
            val hashCode = elementName?.hashCode() ?: 0
            // Folds names like List.hashCode, a null name counting as 0, so hashes agree with
            // equals.
            elementNamesHashCode = 31 * elementNamesHashCode + hashCode
        }
        result = 31 * result + elementNamesHashCode
        return result
    }

    override fun toString(): String {
        return DescriptorElementIterable(this, 1).joinToString(
            prefix = "$serialName(", postfix = ")",
            separator = ", "
        )
    }
}
