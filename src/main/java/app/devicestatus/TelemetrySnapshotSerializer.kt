/*
 * Converts TelemetrySnapshot values to and from kotlinx.serialization formats as one structure of
 * 24 required elements, named with snake_case forms of the property names. The descriptor built in
 * init assigns indices 0 to 23. childSerializers, both decode branches, serialize and the
 * constructor call all rely on that same order. Decoding either reads every element in index order
 * or takes them as the format reports them, recording each arrival as one bit of an Int mask, and
 * throws if any bit stays clear. The five nullable elements must still appear, possibly as null.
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
import kotlinx.serialization.internal.DoubleSerializer
import kotlinx.serialization.internal.EMPTY_SERIALIZER_ARRAY
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException

object TelemetrySnapshotSerializer : GeneratedSerializer<TelemetrySnapshot> {
    override val descriptor: SerialDescriptor
    init {
        // The 24 is the element count. Each addElement below takes the next index, so timestamp is
        // 0 and thermal_status is 23, and false marks every element as required.
        val generatedDescriptor = PluginGeneratedSerialDescriptor("X3.n", this, 24)
        generatedDescriptor.addElement("timestamp", false)
        generatedDescriptor.addElement("screen_state", false)
        generatedDescriptor.addElement("battery_level", false)
        generatedDescriptor.addElement("battery_scale", false)
        generatedDescriptor.addElement("battery_charging", false)
        generatedDescriptor.addElement("battery_plugged_type", false)
        generatedDescriptor.addElement("battery_temperature", false)
        generatedDescriptor.addElement("network_online", false)
        generatedDescriptor.addElement("network_transport", false)
        generatedDescriptor.addElement("is_metered_network", false)
        generatedDescriptor.addElement("wifi_ssid", false)
        generatedDescriptor.addElement("cellular_signal_strength", false)
        generatedDescriptor.addElement("cellular_network_type", false)
        generatedDescriptor.addElement("foreground_app", false)
        generatedDescriptor.addElement("memory_available_mb", false)
        generatedDescriptor.addElement("memory_total_mb", false)
        generatedDescriptor.addElement("memory_low", false)
        generatedDescriptor.addElement("memory_used_percent", false)
        generatedDescriptor.addElement("power_save_mode", false)
        generatedDescriptor.addElement("device_idle_mode", false)
        generatedDescriptor.addElement("device_light_idle_mode", false)
        generatedDescriptor.addElement("data_saver_mode", false)
        generatedDescriptor.addElement("airplane_mode", false)
        generatedDescriptor.addElement("thermal_status", false)
        // Adding an element needs all of the following: a new addElement here, a matching
        // childSerializers entry, a branch in each decode path, a write in serialize, a
        // constructor argument, a higher count above and one more mask bit. For example, 25
        // elements need the mask 0x1ffffff, and an Int mask holds at most 32 elements.
        this.descriptor = generatedDescriptor
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // These five nullable serializers cover elements 5, 10, 11, 12 and 13, the only nullable
        // properties of TelemetrySnapshot.
        val pluggedTypeSerializer = StringSerializer.nullable
        val wifiSsidSerializer = StringSerializer.nullable
        val signalStrengthSerializer = IntSerializer.nullable
        val networkTypeSerializer = StringSerializer.nullable
        val foregroundAppSerializer = StringSerializer.nullable
        // Array position n is the serializer for element n. Reordering it without reordering the
        // descriptor would pair element names with the wrong value types.
        return arrayOf(LongSerializer, StringSerializer, IntSerializer, IntSerializer, BooleanSerializer, pluggedTypeSerializer, IntSerializer, BooleanSerializer, StringSerializer, BooleanSerializer, wifiSsidSerializer, signalStrengthSerializer, networkTypeSerializer, foregroundAppSerializer, LongSerializer, LongSerializer, BooleanSerializer, DoubleSerializer, BooleanSerializer, BooleanSerializer, BooleanSerializer, StringSerializer, BooleanSerializer, IntSerializer)
    }

    override fun deserialize(decoder: Decoder): TelemetrySnapshot {
        // beginStructure with this descriptor gives the format the element names and indices to
        // expect.
        var composite = decoder.beginStructure(this.descriptor)

        // Bit n is set once element n has been read
        var seen = 0
        // Every local is assigned from the input before the constructor call. The sequential
        // branch reads all 24, and the loop branch must set all 24 bits to pass the check.
        var timestamp = 0L
        var screenState = ""
        var batteryLevel = 0
        var batteryScale = 0
        var batteryCharging = false
        var batteryPluggedType: String? = null
        var batteryTemperature = 0
        var networkOnline = false
        var networkTransport = ""
        var isMeteredNetwork = false
        var wifiSsid: String? = null
        var cellularSignalStrength: Int? = null
        var cellularNetworkType: String? = null
        var foregroundApp: String? = null
        var memoryAvailableMb = 0L
        var memoryTotalMb = 0L
        var memoryLow = false
        var memoryUsedPercent = 0.0
        var powerSaveMode = false
        var deviceIdleMode = false
        var deviceLightIdleMode = false
        var dataSaverMode = ""
        var airplaneMode = false
        var thermalStatus = 0
        // Formats returning true promise every element exactly once in index order, so this branch
        // reads them straight through with no index lookup.
        if (composite.decodeSequentially()) {
            timestamp = composite.decodeLongElement(this.descriptor, 0)
            screenState = composite.decodeStringElement(this.descriptor, 1)
            batteryLevel = composite.decodeIntElement(this.descriptor, 2)
            batteryScale = composite.decodeIntElement(this.descriptor, 3)
            batteryCharging = composite.decodeBooleanElement(this.descriptor, 4)
            // Nullable elements go through decodeNullableSerializableElement with the inner
            // StringSerializer or IntSerializer. Null is the previous value because nothing has
            // been read yet.
            batteryPluggedType = composite.decodeNullableSerializableElement(this.descriptor, 5, StringSerializer, null)
            batteryTemperature = composite.decodeIntElement(this.descriptor, 6)
            networkOnline = composite.decodeBooleanElement(this.descriptor, 7)
            networkTransport = composite.decodeStringElement(this.descriptor, 8)
            isMeteredNetwork = composite.decodeBooleanElement(this.descriptor, 9)
            wifiSsid = composite.decodeNullableSerializableElement(this.descriptor, 10, StringSerializer, null)
            cellularSignalStrength = composite.decodeNullableSerializableElement(this.descriptor, 11, IntSerializer, null)
            cellularNetworkType = composite.decodeNullableSerializableElement(this.descriptor, 12, StringSerializer, null)
            foregroundApp = composite.decodeNullableSerializableElement(this.descriptor, 13, StringSerializer, null)
            memoryAvailableMb = composite.decodeLongElement(this.descriptor, 14)
            memoryTotalMb = composite.decodeLongElement(this.descriptor, 15)
            memoryLow = composite.decodeBooleanElement(this.descriptor, 16)
            memoryUsedPercent = composite.decodeDoubleElement(this.descriptor, 17)
            powerSaveMode = composite.decodeBooleanElement(this.descriptor, 18)
            deviceIdleMode = composite.decodeBooleanElement(this.descriptor, 19)
            deviceLightIdleMode = composite.decodeBooleanElement(this.descriptor, 20)
            dataSaverMode = composite.decodeStringElement(this.descriptor, 21)
            airplaneMode = composite.decodeBooleanElement(this.descriptor, 22)
            thermalStatus = composite.decodeIntElement(this.descriptor, 23)
            // 0xffffff sets bits 0 to 23, one per element, so the check after decoding always
            // passes on this branch.
            seen = 0xffffff
        } else {
            // Loops until the decoder reports the end of the structure, accepting elements in any
            // order.
            while (true) {
                var i = composite.decodeElementIndex(this.descriptor)
                // -1 marks the end of the structure.
                if (i == -1) {
                    break
                } else if (i == 0) {
                    timestamp = composite.decodeLongElement(this.descriptor, 0)
                    // Element n sets bit 1 shl n, so timestamp, element 0, sets 0x1.
                    seen = seen or 0x1
                } else if (i == 1) {
                    screenState = composite.decodeStringElement(this.descriptor, 1)
                    seen = seen or 0x2
                } else if (i == 2) {
                    batteryLevel = composite.decodeIntElement(this.descriptor, 2)
                    seen = seen or 0x4
                } else if (i == 3) {
                    batteryScale = composite.decodeIntElement(this.descriptor, 3)
                    seen = seen or 0x8
                } else if (i == 4) {
                    batteryCharging = composite.decodeBooleanElement(this.descriptor, 4)
                    seen = seen or 0x10
                } else if (i == 5) {
                    batteryPluggedType = composite.decodeNullableSerializableElement(this.descriptor, 5, StringSerializer, batteryPluggedType)
                    seen = seen or 0x20
                } else if (i == 6) {
                    batteryTemperature = composite.decodeIntElement(this.descriptor, 6)
                    seen = seen or 0x40
                } else if (i == 7) {
                    networkOnline = composite.decodeBooleanElement(this.descriptor, 7)
                    seen = seen or 0x80
                } else if (i == 8) {
                    networkTransport = composite.decodeStringElement(this.descriptor, 8)
                    seen = seen or 0x100
                } else if (i == 9) {
                    isMeteredNetwork = composite.decodeBooleanElement(this.descriptor, 9)
                    seen = seen or 0x200
                } else if (i == 10) {
                    wifiSsid = composite.decodeNullableSerializableElement(this.descriptor, 10, StringSerializer, wifiSsid)
                    seen = seen or 0x400
                } else if (i == 11) {
                    cellularSignalStrength = composite.decodeNullableSerializableElement(this.descriptor, 11, IntSerializer, cellularSignalStrength)
                    seen = seen or 0x800
                } else if (i == 12) {
                    cellularNetworkType = composite.decodeNullableSerializableElement(this.descriptor, 12, StringSerializer, cellularNetworkType)
                    seen = seen or 0x1000
                } else if (i == 13) {
                    // If foreground_app repeats, the current value is passed as the previous
                    // value, and the later value is what the constructor receives.
                    foregroundApp = composite.decodeNullableSerializableElement(this.descriptor, 13, StringSerializer, foregroundApp)
                    // Element 13 gives bit 1 shl 13 = 0x2000 = 8192.
                    seen = seen or 0x2000
                } else if (i == 14) {
                    memoryAvailableMb = composite.decodeLongElement(this.descriptor, 14)
                    seen = seen or 0x4000
                } else if (i == 15) {
                    memoryTotalMb = composite.decodeLongElement(this.descriptor, 15)
                    seen = seen or 0x8000
                } else if (i == 16) {
                    memoryLow = composite.decodeBooleanElement(this.descriptor, 16)
                    seen = seen or 0x10000
                } else if (i == 17) {
                    memoryUsedPercent = composite.decodeDoubleElement(this.descriptor, 17)
                    seen = seen or 0x20000
                } else if (i == 18) {
                    powerSaveMode = composite.decodeBooleanElement(this.descriptor, 18)
                    seen = seen or 0x40000
                } else if (i == 19) {
                    deviceIdleMode = composite.decodeBooleanElement(this.descriptor, 19)
                    seen = seen or 0x80000
                } else if (i == 20) {
                    deviceLightIdleMode = composite.decodeBooleanElement(this.descriptor, 20)
                    seen = seen or 0x100000
                } else if (i == 21) {
                    dataSaverMode = composite.decodeStringElement(this.descriptor, 21)
                    seen = seen or 0x200000
                } else if (i == 22) {
                    airplaneMode = composite.decodeBooleanElement(this.descriptor, 22)
                    seen = seen or 0x400000
                } else {
                    // Indices above 23, and negative codes other than -1, land here and stop
                    // decoding with UnknownFieldException.
                    if (i != 23) {
                        throw UnknownFieldException(i)
                    }
                    thermalStatus = composite.decodeIntElement(this.descriptor, 23)
                    seen = seen or 0x800000
                }
            }
        }
        // endStructure follows both branches, so it is called exactly once whichever branch ran.
        composite.endStructure(this.descriptor)
        // Every one of the 24 elements is required
        if (0xffffff != (seen and 0xffffff)) {
            // Example: input lacking wifi_ssid (element 10) and thermal_status (element 23) leaves
            // seen = 0xffffff minus 0x400 minus 0x800000 = 0x7ffbff. That differs from 0xffffff,
            // so this throws and reports the elements whose bits are clear.
            throwMissingFieldException(seen, 0xffffff, this.descriptor)
        }
        // Arguments go in descriptor order, which is also the order of TelemetrySnapshot's
        // constructor parameters.
        return TelemetrySnapshot(timestamp, screenState, batteryLevel, batteryScale, batteryCharging, batteryPluggedType, batteryTemperature, networkOnline, networkTransport, isMeteredNetwork, wifiSsid, cellularSignalStrength, cellularNetworkType, foregroundApp, memoryAvailableMb, memoryTotalMb, memoryLow, memoryUsedPercent, powerSaveMode, deviceIdleMode, deviceLightIdleMode, dataSaverMode, airplaneMode, thermalStatus)
    }

    /**
     * Writes all 24 elements in index order, the same order the sequential decode branch reads
     * them, and never skips one.
     */
    override fun serialize(encoder: Encoder, value: TelemetrySnapshot) {
        var composite = encoder.beginStructure(this.descriptor)
        composite.encodeLongElement(this.descriptor, 0, value.timestamp)
        composite.encodeStringElement(this.descriptor, 1, value.screenState)
        composite.encodeIntElement(this.descriptor, 2, value.batteryLevel)
        composite.encodeIntElement(this.descriptor, 3, value.batteryScale)
        composite.encodeBooleanElement(this.descriptor, 4, value.batteryCharging)
        // A null batteryPluggedType is still written through the nullable path, so decoding sees
        // element 5 as present.
        composite.encodeNullableSerializableElement(this.descriptor, 5, StringSerializer, value.batteryPluggedType)
        composite.encodeIntElement(this.descriptor, 6, value.batteryTemperature)
        composite.encodeBooleanElement(this.descriptor, 7, value.networkOnline)
        composite.encodeStringElement(this.descriptor, 8, value.networkTransport)
        composite.encodeBooleanElement(this.descriptor, 9, value.isMeteredNetwork)
        composite.encodeNullableSerializableElement(this.descriptor, 10, StringSerializer, value.wifiSsid)
        // cellularSignalStrength is the only nullable Int element, so it pairs IntSerializer with
        // the nullable path.
        composite.encodeNullableSerializableElement(this.descriptor, 11, IntSerializer, value.cellularSignalStrength)
        composite.encodeNullableSerializableElement(this.descriptor, 12, StringSerializer, value.cellularNetworkType)
        composite.encodeNullableSerializableElement(this.descriptor, 13, StringSerializer, value.foregroundApp)
        composite.encodeLongElement(this.descriptor, 14, value.memoryAvailableMb)
        composite.encodeLongElement(this.descriptor, 15, value.memoryTotalMb)
        composite.encodeBooleanElement(this.descriptor, 16, value.memoryLow)
        composite.encodeDoubleElement(this.descriptor, 17, value.memoryUsedPercent)
        composite.encodeBooleanElement(this.descriptor, 18, value.powerSaveMode)
        composite.encodeBooleanElement(this.descriptor, 19, value.deviceIdleMode)
        composite.encodeBooleanElement(this.descriptor, 20, value.deviceLightIdleMode)
        // dataSaverMode is a non-null String, so it uses encodeStringElement rather than the
        // nullable path.
        composite.encodeStringElement(this.descriptor, 21, value.dataSaverMode)
        composite.encodeBooleanElement(this.descriptor, 22, value.airplaneMode)
        composite.encodeIntElement(this.descriptor, 23, value.thermalStatus)
        composite.endStructure(this.descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        // TelemetrySnapshot has no type parameters, so there are no argument serializers to
        // report.
        return EMPTY_SERIALIZER_ARRAY
    }

}
