/*
 * Builds one snapshot of screen, battery, network, cellular, memory and power state from system
 * services and the sticky battery broadcast. collect keeps no state besides the application
 * context: it reads each source in turn and builds a TelemetrySnapshot stamped with the current
 * time. If any unguarded read throws, the whole call returns null. The SSID and cellular reads
 * have their own try blocks, so a failure there nulls only that field.
 */
package app.devicestatus

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.telephony.TelephonyManager
import android.view.Display
import android.hardware.display.DisplayManager

/**
 * Takes one snapshot of the device state (screen, battery, network, memory, power modes) for a
 * window tick. Values the system does not give are left null, 0 or "unknown".
 */
class DeviceStatusCollector(context: Context) {

    /**
     * Holding the application context keeps the collector from retaining an activity. The fallback
     * covers a context whose applicationContext is null.
     */
    private val appContext: Context = context.applicationContext ?: context

    fun collect(): TelemetrySnapshot? {
        return try {
            // Registering a null receiver for the sticky battery intent returns the last broadcast
            // without subscribing. With no broadcast, level, scale and status fall back to -1.
            val battery = appContext.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            val level = battery?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
            val scale = battery?.getIntExtra(BatteryManager.EXTRA_SCALE, -1) ?: -1
            val status = battery?.getIntExtra(BatteryManager.EXTRA_STATUS, -1) ?: -1
            // A full battery counts as charging too.
            val charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL
            // Plug values other than AC, USB and wireless, including 0 for unplugged, map to null.
            val plugged = when (battery?.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) ?: 0) {
                BatteryManager.BATTERY_PLUGGED_AC -> "ac"
                BatteryManager.BATTERY_PLUGGED_USB -> "usb"
                BatteryManager.BATTERY_PLUGGED_WIRELESS -> "wireless"
                else -> null
            }
            val temperature = battery?.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) ?: 0

            val power = appContext.getSystemService(Context.POWER_SERVICE) as? PowerManager
            val displays = appContext.getSystemService(Context.DISPLAY_SERVICE) as? DisplayManager
            // The screen counts as on if any display reports STATE_ON. Only when there is no
            // DisplayManager does it fall back to PowerManager.isInteractive, and it is false when
            // both are missing.
            val screenOn = displays?.displays?.any { it.state == Display.STATE_ON } ?: (power?.isInteractive == true)

            val connectivity = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val caps = connectivity?.activeNetwork?.let { connectivity.getNetworkCapabilities(it) }
            // The checks run in this order, so a network with several transports reports the first
            // match. For example, capabilities holding both VPN and Wi-Fi report wifi.
            val transport = when {
                caps == null -> "none"
                caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
                caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
                caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
                caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> "vpn"
                else -> "other"
            }
            val online = caps?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
            val metered = connectivity?.isActiveNetworkMetered == true
            val dataSaver = when (connectivity?.restrictBackgroundStatus) {
                ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED -> "enabled"
                ConnectivityManager.RESTRICT_BACKGROUND_STATUS_WHITELISTED -> "whitelisted"
                ConnectivityManager.RESTRICT_BACKGROUND_STATUS_DISABLED -> "disabled"
                else -> "unknown"
            }

            val ssid = try {
                @Suppress("DEPRECATION")
                (appContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager)?.connectionInfo?.ssid
            } catch (e: Exception) { null }
            val telephony = appContext.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            val signal = try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) telephony?.signalStrength?.level else null
            } catch (e: Exception) { null }
            val cellType = try { telephony?.dataNetworkType?.toString() } catch (e: Exception) { null }

            val activity = appContext.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            val memory = ActivityManager.MemoryInfo().also { activity?.getMemoryInfo(it) }
            // Sizes are whole mebibytes from integer division, e.g. 3,221,225,472 bytes gives
            // 3072. usedPercent stays 0.0 when totalMem is 0, which avoids dividing by zero.
            val availMb = memory.availMem / (1024 * 1024)
            val totalMb = memory.totalMem / (1024 * 1024)
            val usedPercent = if (memory.totalMem > 0) (memory.totalMem - memory.availMem) * 100.0 / memory.totalMem else 0.0

            val airplane = Settings.Global.getInt(appContext.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0
            // Thermal status exists only from API 29 and light-idle mode only from API 33. Older
            // versions report 0 and false.
            val thermal = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) power?.currentThermalStatus ?: 0 else 0
            val lightIdle = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) power?.isDeviceLightIdleMode == true else false

            // The timestamp is taken after all reads, so it marks the end of collection.
            TelemetrySnapshot(
                timestamp = System.currentTimeMillis(),
                screenState = if (screenOn) "on" else "off",
                batteryLevel = level,
                batteryScale = scale,
                batteryCharging = charging,
                batteryPluggedType = plugged,
                batteryTemperature = temperature,
                networkOnline = online,
                networkTransport = transport,
                isMeteredNetwork = metered,
                wifiSsid = ssid,
                cellularSignalStrength = signal,
                cellularNetworkType = cellType,
                foregroundApp = null,
                memoryAvailableMb = availMb,
                memoryTotalMb = totalMb,
                memoryLow = memory.lowMemory,
                memoryUsedPercent = usedPercent,
                powerSaveMode = power?.isPowerSaveMode == true,
                deviceIdleMode = power?.isDeviceIdleMode == true,
                deviceLightIdleMode = lightIdle,
                dataSaverMode = dataSaver,
                airplaneMode = airplane,
                thermalStatus = thermal
            )
        } catch (e: Exception) {
            // No snapshot: the aggregator then sets every device flag to 0.
            null
        }
    }
}
