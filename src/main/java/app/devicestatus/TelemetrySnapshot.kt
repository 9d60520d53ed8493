/*
 * Holds one device-status reading: a Long timestamp plus screen, battery, network, cellular,
 * foreground app, memory, power-saving, airplane and thermal fields. Five properties are nullable,
 * and the rest must always have a value. As a data class it gets value equality and copy from its
 * 24 constructor properties.
 */
package app.devicestatus

import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization uses TelemetrySnapshotSerializer for this class, and that serializer
 * builds instances by passing 24 decoded values positionally to this constructor. Parameter order
 * here must therefore match that serializer's element indices.
 */
@Serializable(with = TelemetrySnapshotSerializer::class)
data class TelemetrySnapshot(
    val timestamp: Long,
    val screenState: String,
    val batteryLevel: Int,
    val batteryScale: Int,
    val batteryCharging: Boolean,
    val batteryPluggedType: String?,
    val batteryTemperature: Int,
    val networkOnline: Boolean,
    val networkTransport: String,
    val isMeteredNetwork: Boolean,
    val wifiSsid: String?,
    val cellularSignalStrength: Int?,
    val cellularNetworkType: String?,
    val foregroundApp: String?,
    val memoryAvailableMb: Long,
    val memoryTotalMb: Long,
    val memoryLow: Boolean,
    val memoryUsedPercent: Double,
    val powerSaveMode: Boolean,
    val deviceIdleMode: Boolean,
    val deviceLightIdleMode: Boolean,
    val dataSaverMode: String,
    val airplaneMode: Boolean,
    val thermalStatus: Int
) {
    // Text form uses the snake_case field names
    override fun toString(): String =
        "TelemetrySnapshot(timestamp=$timestamp, screen_state=$screenState, battery_level=$batteryLevel, battery_scale=$batteryScale, battery_charging=$batteryCharging, battery_plugged_type=$batteryPluggedType, battery_temperature=$batteryTemperature, network_online=$networkOnline, network_transport=$networkTransport, is_metered_network=$isMeteredNetwork, wifi_ssid=$wifiSsid, cellular_signal_strength=$cellularSignalStrength, cellular_network_type=$cellularNetworkType, foreground_app=$foregroundApp, memory_available_mb=$memoryAvailableMb, memory_total_mb=$memoryTotalMb, memory_low=$memoryLow, memory_used_percent=$memoryUsedPercent, power_save_mode=$powerSaveMode, device_idle_mode=$deviceIdleMode, device_light_idle_mode=$deviceLightIdleMode, data_saver_mode=$dataSaverMode, airplane_mode=$airplaneMode, thermal_status=$thermalStatus)"

    companion object
}
