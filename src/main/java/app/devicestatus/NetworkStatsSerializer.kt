/*
 * Encodes and decodes NetworkStats2 as three required nested entries, total, wifi and mobile, each
 * delegated to NetworkStatsEntrySerializer. serialize writes them in index order. deserialize
 * reads them either sequentially or by an index loop that records each one in a bit mask. After
 * endStructure, any missing entry raises a missing-field error instead of returning a partial
 * record.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.devicestatus

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.EMPTY_SERIALIZER_ARRAY
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

object NetworkStatsSerializer : GeneratedSerializer<NetworkStats2> {
  override val descriptor: SerialDescriptor =
    PluginGeneratedSerialDescriptor("X3.c", this, 3).apply {
      addElement("total", false)
      addElement("wifi", false)
      addElement("mobile", false)
    }

  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(NetworkStatsEntrySerializer,
      NetworkStatsEntrySerializer, NetworkStatsEntrySerializer)

  override fun deserialize(decoder: Decoder): NetworkStats2 {
    val desc = descriptor
    var decoding = true
    var index = 0
    // One bit per decoded element
    var seen = 0

    var total: NetworkStatsEntry? = null
    var wifi: NetworkStatsEntry? = null
    var mobile: NetworkStatsEntry? = null
    val composite = decoder.beginStructure(desc)
    if (composite.decodeSequentially()) {
      total = composite.decodeSerializableElement(desc, 0, NetworkStatsEntrySerializer, null)
      wifi = composite.decodeSerializableElement(desc, 1, NetworkStatsEntrySerializer, null)
      mobile = composite.decodeSerializableElement(desc, 2, NetworkStatsEntrySerializer, null)
      seen = 0b111
    } else {
      while (decoding) {
        // For a repeated key the earlier entry is handed to the decoder as the previous value; an
        // index outside 0 to 2 throws UnknownFieldException.
        index = composite.decodeElementIndex(desc)
        when (index) {
          0 -> {
            total = composite.decodeSerializableElement(desc, 0,
                NetworkStatsEntrySerializer, total)
            seen = seen or 0b1
          }
          1 -> {
            wifi = composite.decodeSerializableElement(desc, 1,
                NetworkStatsEntrySerializer, wifi)
            seen = seen or 0b10
          }
          2 -> {
            mobile = composite.decodeSerializableElement(desc, 2,
                NetworkStatsEntrySerializer, mobile)
            seen = seen or 0b100
          }

          CompositeDecoder.DECODE_DONE -> decoding = false
          else -> throw UnknownFieldException(index)
        }
      }
    }
    composite.endStructure(desc)
    // All elements are required
    if ((seen and 0b111) != 0b111) {
      // Example: input with total and wifi but no mobile leaves seen at 0b011, so decoding fails
      // here and the non-null assertions below are never reached.
      throwMissingFieldException(seen, 0b111, desc)
    }
    return NetworkStats2(total!!, wifi!!, mobile!!)
  }

  override fun serialize(encoder: Encoder, value: NetworkStats2) {
    val desc = this.descriptor
    val output = encoder.beginStructure(desc)
    output.encodeSerializableElement(desc, 0, NetworkStatsEntrySerializer, value.total)
    output.encodeSerializableElement(desc, 1, NetworkStatsEntrySerializer, value.wifi)
    output.encodeSerializableElement(desc, 2, NetworkStatsEntrySerializer, value.mobile)
    output.endStructure(desc)
  }

  /**
   * NetworkStats2 has no type parameters, so there are no type-parameter serializers to supply.
   */
  override fun typeParametersSerializers(): Array<KSerializer<*>> = EMPTY_SERIALIZER_ARRAY
}
