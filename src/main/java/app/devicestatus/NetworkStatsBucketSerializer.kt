/*
 * Converts the four-field IpPayload bucket record to and from any kotlinx.serialization format,
 * with every field required. The descriptor fixes element names and indices. Both deserialize and
 * serialize address elements by those same indices, so the three must change together. Decoding
 * either reads all four elements in order when the format supports sequential decoding, or loops
 * over element indices. In the loop it records each element in a bit mask that is checked once the
 * structure ends.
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
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.EMPTY_SERIALIZER_ARRAY
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

object NetworkStatsBucketSerializer : GeneratedSerializer<IpPayload> {
  /**
   * Element order here defines indices 0 to 3: is_metered, is_roaming, default_network_status,
   * state; the false flag marks each as non-optional.
   */
  override val descriptor: SerialDescriptor =
    PluginGeneratedSerialDescriptor("X3.j", this, 4).apply {
      addElement("is_metered", false)
      addElement("is_roaming", false)
      addElement("default_network_status", false)
      addElement("state", false)
    }

  override fun childSerializers(): Array<KSerializer<*>> {
    return arrayOf(BooleanSerializer,BooleanSerializer,
        IntSerializer,
        IntSerializer)
  }


  override fun deserialize(decoder: Decoder): IpPayload {
    val desc = descriptor
    var decoding = true
    var index = 0
    // One bit per decoded element
    var seen = 0
    var isMetered: Boolean = false
    var isRoaming: Boolean = false
    var defaultNetworkStatus: Int = 0
    var state: Int = 0
    val composite = decoder.beginStructure(desc)
    // Sequential mode means the format delivers every element in index order, so no index loop is
    // needed and the mask is set full directly.
    if (composite.decodeSequentially()) {
      isMetered = composite.decodeBooleanElement(desc, 0)
      isRoaming = composite.decodeBooleanElement(desc, 1)
      defaultNetworkStatus = composite.decodeIntElement(desc, 2)
      state = composite.decodeIntElement(desc, 3)
      seen = 0b1111
    } else {
      // If a key repeats, the later value overwrites the earlier one; an index outside 0 to 3
      // throws UnknownFieldException.
      while (decoding) {
        index = composite.decodeElementIndex(desc)
        when (index) {
          0 -> {
            isMetered = composite.decodeBooleanElement(desc, 0)
            seen = seen or 0b1
          }
          1 -> {
            isRoaming = composite.decodeBooleanElement(desc, 1)
            seen = seen or 0b10
          }
          2 -> {
            defaultNetworkStatus = composite.decodeIntElement(desc, 2)
            seen = seen or 0b100
          }
          3 -> {
            state = composite.decodeIntElement(desc, 3)
            seen = seen or 0b1000
          }

          CompositeDecoder.DECODE_DONE -> decoding = false
          else -> throw UnknownFieldException(index)
        }
      }
    }
    composite.endStructure(desc)
    // All elements are required
    if ((seen and 0b1111) != 0b1111) {
      // Example: for input lacking state, seen is 0b0111, which fails the 0b1111 check and reports
      // the missing element through the descriptor.
      throwMissingFieldException(seen, 0b1111, desc)
    }
    return IpPayload(isMetered, isRoaming, defaultNetworkStatus, state)
  }

  /**
   * Writes all four elements unconditionally in index order; no element has a default that could
   * be skipped.
   */
  override fun serialize(encoder: Encoder, value: IpPayload) {
    val desc = this.descriptor
    val output = encoder.beginStructure(desc)
    output.encodeBooleanElement(desc, 0, value.isMetered)
    output.encodeBooleanElement(desc, 1, value.isRoaming)
    output.encodeIntElement(desc, 2, value.defaultNetworkStatus)
    output.encodeIntElement(desc, 3, value.state)
    output.endStructure(desc)
  }

  override fun typeParametersSerializers(): Array<KSerializer<*>> {
    return EMPTY_SERIALIZER_ARRAY
  }
}
