/*
 * The serialized form of Uuid, which writes and then reads the two halves as two longs in that
 * order. On reading, readResolve returns Uuid.NIL when both halves are zero and a new Uuid
 * otherwise.
 */
package app.uuid

import java.io.Externalizable
import java.io.ObjectInput
import java.io.ObjectOutput

class UuidSerialized : Externalizable {
    @JvmField var mostSigBits: Long = 0
    @JvmField var leastSigBits: Long = 0
    private fun readResolve(): Any = if(mostSigBits == 0L && leastSigBits == 0L) Uuid.NIL else Uuid(mostSigBits, leastSigBits)
    override fun readExternal(input: ObjectInput) { mostSigBits = input.readLong(); leastSigBits = input.readLong() }
    override fun writeExternal(output: ObjectOutput) { output.writeLong(mostSigBits); output.writeLong(leastSigBits) }
    companion object {
        private const val serialVersionUID: Long = 0
    }
}
