/*
 * Maps a ULong to and from a signed long through the encoder's inline hooks, so formats see a
 * plain long with an inline descriptor.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package app.serialization

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.InlinePrimitiveDescriptor
import kotlinx.serialization.internal.LongSerializer

// Encodes a ULong as its inline long value.
object InlineLongSerializer : KSerializer<ULong> {

    /**
     * Wraps the primitive long descriptor as an inline descriptor under the given serial name.
     */
    override val descriptor = InlinePrimitiveDescriptor("j4.x", LongSerializer)

    /**
     * Reinterprets the bits, so a stored -1 decodes to 18446744073709551615.
     */
    override fun deserialize(decoder: Decoder): ULong =
        decoder.decodeInline(descriptor).decodeLong().toULong()

    /**
     * The reverse: values above Long.MAX_VALUE are written as negative longs.
     */
    override fun serialize(encoder: Encoder, value: ULong) =
        encoder.encodeInline(descriptor).encodeLong(value.toLong())
}
