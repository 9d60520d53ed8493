/*
 * Converts ForegroundState values to and from kotlinx.serialization formats as a structure of four
 * required elements: a Boolean, a Long, a Boolean and a nullable String. The descriptor built in
 * init fixes each element's name and index, and childSerializers, deserialize and serialize all
 * address elements by those same indices, so all of them must keep one order. Decoding takes
 * elements in index order or in any order the format reports. It records each arrival in a bit
 * mask and rejects input that lacks any element.
 */
@file:OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.devicestatus

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.EMPTY_SERIALIZER_ARRAY
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException

object ForegroundStateSerializer : GeneratedSerializer<ForegroundState> {
    override val descriptor: SerialDescriptor
    init {
        // The 4 is the element count, and each addElement below takes the next index from 0.
        // Passing false marks the element as not optional, which is why deserialize demands all
        // four.
        val generatedDescriptor = PluginGeneratedSerialDescriptor("X3.q", this, 4)
        generatedDescriptor.addElement("is_uid_foreground", false)
        generatedDescriptor.addElement("time_since_last_foreground_ms", false)
        generatedDescriptor.addElement("has_foreground_service", false)
        generatedDescriptor.addElement("app_standby_bucket", false)
        this.descriptor = generatedDescriptor
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Position n holds the serializer for element n. Index 3 is nullable, so
        // app_standby_bucket may carry an explicit null and still count as present.
        return arrayOf(BooleanSerializer, LongSerializer, BooleanSerializer, StringSerializer.nullable)
    }

    override fun deserialize(decoder: Decoder): ForegroundState {
        var composite = decoder.beginStructure(this.descriptor)

        // Bit n is set once element n has been read
        var seen = 0
        var isUidForeground = false
        var timeSinceLastForegroundMs = 0L
        var hasForegroundService = false
        var appStandbyBucket: String? = null
        // Formats returning true guarantee each element once, in index order. The elements are
        // therefore read straight through and the mask is set to all four bits (15 = 0b1111).
        if (composite.decodeSequentially()) {
            isUidForeground = composite.decodeBooleanElement(this.descriptor, 0)
            timeSinceLastForegroundMs = composite.decodeLongElement(this.descriptor, 1)
            hasForegroundService = composite.decodeBooleanElement(this.descriptor, 2)
            appStandbyBucket = composite.decodeNullableSerializableElement(this.descriptor, 3, StringSerializer, null)
            seen = 15
        } else {
            while (true) {
                var i = composite.decodeElementIndex(this.descriptor)
                if (i == -1) {
                    break
                } else if (i == 0) {
                    isUidForeground = composite.decodeBooleanElement(this.descriptor, 0)
                    seen = seen or 1
                } else if (i == 1) {
                    timeSinceLastForegroundMs = composite.decodeLongElement(this.descriptor, 1)
                    seen = seen or 2
                } else if (i == 2) {
                    hasForegroundService = composite.decodeBooleanElement(this.descriptor, 2)
                    seen = seen or 4
                } else {
                    if (i != 3) {
                        // Indices above 3, and negative codes other than -1, stop decoding here.
                        throw UnknownFieldException(i)
                    }
                    // If the element repeats, the later value wins, with the earlier one passed as
                    // the previous value. OR-ing the bit again leaves the mask unchanged.
                    appStandbyBucket = composite.decodeNullableSerializableElement(this.descriptor, 3, StringSerializer, appStandbyBucket)
                    seen = seen or 8
                }
            }
        }
        composite.endStructure(this.descriptor)
        // Every one of the 4 elements is required
        if (15 != (seen and 15)) {
            // Example: input with only elements 0 and 2 gives seen = 1 or 4 = 5, and 5 and 15 = 5,
            // not 15. This throws and reports time_since_last_foreground_ms and
            // app_standby_bucket, whose bits are clear.
            throwMissingFieldException(seen, 15, this.descriptor)
        }
        return ForegroundState(isUidForeground, timeSinceLastForegroundMs, hasForegroundService, appStandbyBucket)
    }

    override fun serialize(encoder: Encoder, value: ForegroundState) {
        var composite = encoder.beginStructure(this.descriptor)
        composite.encodeBooleanElement(this.descriptor, 0, value.isUidForeground)
        composite.encodeLongElement(this.descriptor, 1, value.timeSinceLastForegroundMs)
        composite.encodeBooleanElement(this.descriptor, 2, value.hasForegroundService)
        // Element 3 is written even when null, so serialize always emits all four elements that
        // deserialize requires.
        composite.encodeNullableSerializableElement(this.descriptor, 3, StringSerializer, value.appStandbyBucket)
        composite.endStructure(this.descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        // ForegroundState takes no type parameters, so there are no argument serializers to
        // supply.
        return EMPTY_SERIALIZER_ARRAY
    }

}
