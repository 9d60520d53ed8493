/*
 * Supplies kotlinx.serialization with a descriptor of kind ENUM, built on the library's internal
 * plugin-generated descriptor, which holds the element names. Each element gets its own
 * object-kind descriptor, created on first request and named after the enum and the element.
 * Equality accepts any SerialDescriptor with the same kind, serial name and cached element names.
 * The hash mixes the serial name with the element names in order. The file-level suppressions are
 * what allow extending and calling the library's internal members.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
@file:OptIn(ExperimentalSerializationApi::class)

package app.serialization

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.descriptors.elementNames
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.cachedSerialNames

@OptIn(InternalSerializationApi::class)
class EnumSerialDescriptor(
    serialName: String,
    elementsCount: Int
) : PluginGeneratedSerialDescriptor(serialName, null, elementsCount) {

    override val kind: SerialKind = SerialKind.ENUM

    /**
     * Built lazily, so the element names are read when a descriptor is first asked for, not during
     * construction; e.g. serial name "Color" with element "RED" yields "Color.RED".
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
        // Identity comparison suffices because SerialKind.ENUM is a singleton object.
        if (other.kind !== kind) return false
        if (serialName != other.serialName) return false
        // Element names must match as returned by the library's cached-name helper for both
        // descriptors.
        if (this.cachedSerialNames() != other.cachedSerialNames()) return false
        return true
    }

    /**
     * Order-dependent mix: names ["A","B"] give 31*(31*1+hash("A"))+hash("B"), then
     * 31*hash(serialName) plus that; a null name counts as 0.
     */
    override fun hashCode(): Int {
        var result = serialName.hashCode()
        val elementNamesIterator = elementNames.iterator()
        var elementNamesHashCode = 1
        while (elementNamesIterator.hasNext()) {
            val elementName: String? = elementNamesIterator.next()
            val hashCode = elementName?.hashCode() ?: 0
            elementNamesHashCode = 31 * elementNamesHashCode + hashCode
        }
        result = 31 * result + elementNamesHashCode
        return result
    }

    /**
     * Prints e.g. "Color(RED, GREEN)".
     */
    override fun toString(): String {
        return elementNames.joinToString(
            prefix = "$serialName(", postfix = ")",
            separator = ", "
        )
    }
}
