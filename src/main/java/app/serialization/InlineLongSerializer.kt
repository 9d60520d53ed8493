package app.serialization

import kotlinx.serialization.KSerializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import app.types.InlineLong

// Encodes an InlineLong as its inline long value.
object InlineLongSerializer : KSerializer<InlineLong> {

    /**
     * encodeInline and decodeInline must get this same descriptor, so formats write the bare long
     * with no wrapping structure.
     */
    override val descriptor = inlineDescriptorOf("j4.x", PrimitiveLongSerializer)

    override fun deserialize(decoder: Decoder): InlineLong =
        InlineLong(decoder.decodeInline(descriptor).decodeLong())

    override fun serialize(encoder: Encoder, value: InlineLong) =
        encoder.encodeInline(descriptor).encodeLong(value.value)
}
