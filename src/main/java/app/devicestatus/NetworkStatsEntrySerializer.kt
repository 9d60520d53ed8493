/*
 * Encodes and decodes NetworkStatsEntry as five required elements: four Long counters under their
 * os_ names and a list of IpPayload buckets. The list element goes through the lazily built
 * ListSerializer in slot 4 of NetworkStatsEntry.serializers. childSerializers, deserialize and
 * serialize all read that slot, so it must stay non-null and sit at the same index as the list
 * element here. Decoding takes a sequential fast path, or runs an index loop that sets one bit per
 * element before a final completeness check.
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
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

object NetworkStatsEntrySerializer : GeneratedSerializer<NetworkStatsEntry> {
  override val descriptor: SerialDescriptor =
    PluginGeneratedSerialDescriptor("X3.g", this, 5).apply {
      // Names match the @SerialName values on NetworkStatsEntry, and their order fixes the indices
      // 0 to 4 used below.
      addElement("os_rx_bytes", false)
      addElement("os_tx_bytes", false)
      addElement("os_rx_pkts", false)
      addElement("os_tx_pkts", false)
      addElement("metadata", false)
    }

  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(LongSerializer, LongSerializer,
      LongSerializer, LongSerializer, NetworkStatsEntry.serializers[4]!!.value)

  @Suppress("UNCHECKED_CAST")
  override fun deserialize(decoder: Decoder): NetworkStatsEntry {
    val desc = descriptor
    var decoding = true
    var index = 0
    // One bit per decoded element
    var seen = 0
    var rxBytes: Long = 0L
    var txBytes: Long = 0L
    var rxPackets: Long = 0L
    var txPackets: Long = 0L
    // Starts null because a list has no neutral default; the mask check below ensures it was
    // assigned before the non-null assertion at construction.
    var metadata: List<IpPayload>? = null
    val composite = decoder.beginStructure(desc)
    if (composite.decodeSequentially()) {
      rxBytes = composite.decodeLongElement(desc, 0)
      txBytes = composite.decodeLongElement(desc, 1)
      rxPackets = composite.decodeLongElement(desc, 2)
      txPackets = composite.decodeLongElement(desc, 3)
      metadata = composite.decodeSerializableElement(desc, 4,
          NetworkStatsEntry.serializers[4]!!.value as KSerializer<List<IpPayload>>, null)
      seen = 0b11111
    } else {
      while (decoding) {
        index = composite.decodeElementIndex(desc)
        when (index) {
          0 -> {
            rxBytes = composite.decodeLongElement(desc, 0)
            seen = seen or 0b1
          }
          1 -> {
            txBytes = composite.decodeLongElement(desc, 1)
            seen = seen or 0b10
          }
          2 -> {
            rxPackets = composite.decodeLongElement(desc, 2)
            seen = seen or 0b100
          }
          3 -> {
            txPackets = composite.decodeLongElement(desc, 3)
            seen = seen or 0b1000
          }
          4 -> {
            // The previously decoded list is passed as the old value for a repeated metadata key;
            // the sequential path passes null since each element arrives once.
            metadata =
                composite.decodeSerializableElement(desc, 4,
                NetworkStatsEntry.serializers[4]!!.value as KSerializer<List<IpPayload>>, metadata)
            seen = seen or 0b10000
          }

          CompositeDecoder.DECODE_DONE -> decoding = false
          else -> throw UnknownFieldException(index)
        }
      }
    }
    composite.endStructure(desc)
    // All elements are required
    if ((seen and 0b11111) != 0b11111) {
      // Example: input with only the four counters leaves seen at 0b01111, so this throws before
      // metadata!! is reached.
      throwMissingFieldException(seen, 0b11111, desc)
    }
    return NetworkStatsEntry(rxBytes, txBytes, rxPackets, txPackets, metadata!!)
  }

  @Suppress("UNCHECKED_CAST")
  override fun serialize(encoder: Encoder, value: NetworkStatsEntry) {
    val desc = this.descriptor
    val output = encoder.beginStructure(desc)
    output.encodeLongElement(desc, 0, value.rxBytes)
    output.encodeLongElement(desc, 1, value.txBytes)
    output.encodeLongElement(desc, 2, value.rxPackets)
    output.encodeLongElement(desc, 3, value.txPackets)
    // Written last, after the counters, matching index 4 in the descriptor.
    output.encodeSerializableElement(desc, 4,
        NetworkStatsEntry.serializers[4]!!.value as KSerializer<List<IpPayload>>, value.metadata)
    output.endStructure(desc)
  }

  override fun typeParametersSerializers(): Array<KSerializer<*>> = EMPTY_SERIALIZER_ARRAY
}
