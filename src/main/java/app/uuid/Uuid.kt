/*
 * A 128-bit UUID held as two longs, with value equality, unsigned ordering and a 36-character
 * hyphenated text form. Java serialization writes a UuidSerialized in its place. Visibility checks
 * are suppressed so the library's internal formatBytesInto can be called.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.uuid

import kotlin.uuid.formatBytesInto
import java.io.Serializable

class Uuid (@JvmField val mostSigBits: Long, @JvmField val leastSigBits: Long) : Comparable<Uuid>, Serializable {
    /**
     * Serialization stores this replacement object, and its readResolve turns it back into a Uuid.
     */
    private fun writeReplace(): Any = UuidSerialized()
        .also { serialized ->
            serialized.mostSigBits = mostSigBits
            serialized.leastSigBits = leastSigBits
        }
    /**
     * Compares the high halves as unsigned values, then the low halves; so a mostSigBits of -1
     * sorts after 1.
     */
    override fun compareTo(other: Uuid): Int = java.lang.Long.compareUnsigned(mostSigBits, other.mostSigBits).let { if (it != 0) it else java.lang.Long.compareUnsigned(leastSigBits, other.leastSigBits) }
    override fun equals(other: Any?): Boolean = when(other) {
        is Uuid -> mostSigBits == other.mostSigBits && leastSigBits == other.leastSigBits
        else -> false
    }
    override fun hashCode(): Int = (mostSigBits xor leastSigBits).hashCode()
    // Hex groups of 8-4-4-4-12 digits separated by '-'
    override fun toString(): String = ByteArray(36).also { bytes ->
            mostSigBits.formatBytesInto(bytes, 0, 0, 4)
            // Offsets 8, 13, 18 and 23 hold the separators between the 8, 4, 4, 4 and 12 hex-digit
            // groups.
            bytes[8] = 45
            mostSigBits.formatBytesInto(bytes, 9, 4, 6)
            bytes[13] = 45
            mostSigBits.formatBytesInto(bytes, 14, 6, 8)
            bytes[18] = 45
            leastSigBits.formatBytesInto(bytes, 19, 0, 2)
            bytes[23] = 45
            leastSigBits.formatBytesInto(bytes, 24, 2, 8)
        }.decodeToString()
    companion object {
        @JvmField
        val NIL = Uuid(0, 0)
    }
}
