// The app-side copy of DeviceInfoProvider.kt, built in its place: the original also holds ProtocolInfo, an R8-merged
// copy of Play services signature checks (GoogleSignatureVerifier/GoogleCertificates) that no served jar provides.
package app.device

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Build
import app.launcher.DeviceInfo
import java.security.MessageDigest

/**
 * DeviceInfoProvider
 * 
 * Provides device information and a device fingerprint.
 */
class DeviceInfoProvider(context: Context) {
    private val context: Context = context
    
    fun getDeviceId(): String {
        return try {
            val info = collectBaseInfo()
            // The full 64-character hex digest is returned, so this value changes whenever any
            // field in buildDeviceInfo changes, including the app version.
            val fingerprint = sha256Hex(buildDeviceInfo(info))
            fingerprint.substring(0, 16)
            fingerprint
        } catch (e: Exception) {
            // Fallback if something fails
            sha256Hex("android-${Build.MODEL}-${Build.VERSION.SDK_INT}-${System.currentTimeMillis()}")
        }
    }

    fun getDeviceInfo(): DeviceInfo {
        val base = collectBaseInfo()
        // getDeviceId collects the base info a second time, so the hashed values and the returned
        // fields are read separately.
        val deviceId = getDeviceId()
        return DeviceInfo(
            deviceFingerprint = deviceId,
            hardwareId = base.hardwareId,
            osInfo = base.osInfo,
            appVersion = base.appVersion,
            deviceType = "mobile",
            deviceName = base.deviceName
        )
    }

    private fun collectBaseInfo(): DeviceInfo {
        val ctx = context
        
        // Hardware ID (Android ID)
        val hardwareId = try {
            // The !! turns a null ANDROID_ID into an exception, so null is reported as
            // "unknown-hardware-id".
            android.provider.Settings.Secure.getString(
                ctx.contentResolver,
                android.provider.Settings.Secure.ANDROID_ID
            )!!
        } catch (e: Exception) {
            "unknown-hardware-id"
        }
        
        // OS Info (e.g. "Android 13 (API 33)")
        val osInfo = "Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})"
        
        // App Version
        val appVersion = try {
            ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName ?: "1.0.0"
        } catch (e: Exception) {
            "1.0.0"
        }
        
        // Device Name
        val deviceName = getDeviceName()

        return DeviceInfo(
            deviceFingerprint = "", // Empty, will be generated
            hardwareId = hardwareId,
            osInfo = osInfo,
            appVersion = appVersion,
            deviceType = "mobile",
            deviceName = deviceName
        )
    }

    companion object {
        private var instance: DeviceInfoProvider? = null
        
        fun getInstance(context: Context): DeviceInfoProvider {
            // The first caller's application context is kept; later calls never replace it.
            synchronized(DeviceInfoProvider::class.java) {
                if (instance == null) {
                    // Only the application context is kept, so an Activity passed in is never held
                    // by the singleton.
                    instance = DeviceInfoProvider(context.applicationContext)
                }
            }
            return instance!!
        }

        private fun sha256Hex(input: String): String {
            val md = MessageDigest.getInstance("SHA-256")
            val hash = md.digest(input.toByteArray(Charsets.UTF_8))
            // Each byte becomes two lowercase hex digits, so 32 SHA-256 bytes give 64 characters.
            return hash.joinToString("") { "%02x".format(it) }
        }

        private fun buildDeviceInfo(d: DeviceInfo): String {
            // Include core Build fields, sorted by key
            val fields = mapOf(
                "hardwareId" to d.hardwareId,
                "osInfo" to d.osInfo,
                "appVersion" to d.appVersion,
                "deviceType" to d.deviceType,
                "deviceName" to d.deviceName,
                "manufacturer" to Build.MANUFACTURER,
                "model" to Build.MODEL,
                "board" to Build.BOARD,
                "bootloader" to Build.BOOTLOADER,
                "brand" to Build.BRAND,
                "device" to Build.DEVICE,
                "display" to Build.DISPLAY,
                "fingerprint" to Build.FINGERPRINT,
                "host" to Build.HOST,
                "id" to Build.ID,
                "product" to Build.PRODUCT,
                "tags" to Build.TAGS,
                "type" to Build.TYPE,
                "user" to Build.USER,
                "sdkInt" to Build.VERSION.SDK_INT.toString(),
                "release" to Build.VERSION.RELEASE,
                "incremental" to Build.VERSION.INCREMENTAL,
                "codename" to Build.VERSION.CODENAME
            )
            // Keys are sorted before the map is printed, so the hashed text has a fixed order, for
            // example "{appVersion=1.0.0, board=..., ...}". Renaming a key or changing this format
            // changes every device id.
            return fields.keys.sorted().associateWith { fields[it] }.toString()
        }
        
        private fun getDeviceName(): String {
            return try {
                val manufacturer = Build.MANUFACTURER.replaceFirstChar { if (it.isLowerCase()) it.uppercaseChar() else it }
                val model = Build.MODEL
                // The prefix check ignores case. Manufacturer "maker" becomes "Maker", model
                // "Maker M1" is kept as is, and model "M1" becomes "Maker M1".
                if (model.startsWith(manufacturer, true)) {
                    model
                } else {
                    "$manufacturer $model"
                }
            } catch (e: Exception) {
                "Unknown Android Device"
            }
        }
    }
}
