/*
 * Builds a description of the device and a SHA-256 device identifier, and checks a package's
 * signing certificate against a known list. getDeviceInfo gets the Android ID, OS string, app
 * version and display name from collectBaseInfo. getDeviceId hashes those values together with
 * many Build fields. getInstance creates one process-wide provider and hands the application
 * context to CertificateRegistry the first time. ProtocolInfo keeps no state and works only on the
 * PackageInfo it is given.
 */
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
    
    /**
     * The identifier is recomputed from current values on every call, so it stays the same only
     * while every hashed field stays the same. It is 64 lowercase hex characters.
     */
    fun getDeviceId(): String {
        // If any step throws, the result is a hash of model, SDK level and the current time, which
        // differs between calls.
        return try {
            val info = collectBaseInfo()
            val fingerprint = sha256Hex(buildDeviceInfo(info))
            fingerprint.substring(0, 16)
            fingerprint
        } catch (e: Exception) {
            // Fallback if something fails
            sha256Hex("android-${Build.MODEL}-${Build.VERSION.SDK_INT}-${System.currentTimeMillis()}")
        }
    }

    /**
     * collectBaseInfo runs twice per call, once here and once inside getDeviceId. The fingerprint
     * field gets the hash instead of the empty placeholder.
     */
    fun getDeviceInfo(): DeviceInfo {
        val base = collectBaseInfo()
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
            // The !! turns a null Android ID into an exception, so a null value and a failed
            // lookup both give the placeholder.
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
            // A null versionName or a failed package lookup both give "1.0.0".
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
        /**
         * Read and written only while holding the class lock in getInstance.
         */
        private var instance: DeviceInfoProvider? = null
        
        fun getInstance(context: Context): DeviceInfoProvider {
            synchronized(DeviceInfoProvider::class.java) {
                if (instance == null) {
                    // Make the application context available to the certificate registry once
                    synchronized(CertificateRegistry::class.java) {
                        // Sets the registry context only when it is empty and never replaces one
                        // that is already set.
                        if (CertificateRegistry.context == null) {
                            CertificateRegistry.context = context.applicationContext
                        }
                    }
                    // Stores the application context rather than the caller's, and later calls
                    // ignore their context argument.
                    instance = DeviceInfoProvider(context.applicationContext)
                }
            }
            return instance!!
        }

        private fun sha256Hex(input: String): String {
            val md = MessageDigest.getInstance("SHA-256")
            val hash = md.digest(input.toByteArray(Charsets.UTF_8))
            // Each byte becomes two hex digits, e.g. 0x0a gives "0a", so 32 digest bytes give 64
            // characters.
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
            // Sorting the keys fixes an alphabetical order, and toString renders "{appVersion=...,
            // board=..., ...}". Equal values therefore always produce the same string and the same
            // digest.
            return fields.keys.sorted().associateWith { fields[it] }.toString()
        }
        
        private fun getDeviceName(): String {
            return try {
                // Example: manufacturer "samsung" becomes "Samsung", and model "SM-G991B" gives
                // "Samsung SM-G991B". A model "Google Pixel" with manufacturer "Google" stays
                // "Google Pixel" because the prefix check ignores case.
                val manufacturer = Build.MANUFACTURER.replaceFirstChar { if (it.isLowerCase()) it.uppercaseChar() else it }
                val model = Build.MODEL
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

    object ProtocolInfo {

        /**
         * Returns the first reference that equals the package's single signature. It returns null
         * when signatures are absent or when there is more than one.
         */
        fun matchSignature(pkg: PackageInfo, vararg references: ImplementationMetadata): ImplementationMetadata? {
            if (pkg.signatures != null) {
                if (pkg.signatures!!.size != 1) {
                    // Multiple signatures are not supported.
                    return null
                }

                val signature = SignatureBytes(pkg.signatures!![0].toByteArray())
                for (reference in references) {
                    if (reference.equals(signature)) {
                        return reference
                    }
                }
            }
            return null
        }

        fun isTrustedPackage(pkg: PackageInfo?, checkStore: Boolean): Boolean {
            var checkStore = checkStore

            if (checkStore && pkg != null) {
                if ("com.android.vending" == pkg.packageName || "com.google.android.gms" == pkg.packageName) {
                    // Store packages are only checked against all signatures when installed as system apps.
                    checkStore =
                        pkg.applicationInfo != null && (pkg.applicationInfo!!.flags.toInt() and ApplicationInfo.FLAG_SYSTEM != 0 || pkg.applicationInfo!!.flags.toInt() and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP != 0)
                }
            }

            // With checkStore true, any package is matched against every trusted signature. The
            // exception is com.android.vending or com.google.android.gms without a system flag,
            // which, like any call with checkStore false, is matched only against the first entry.
            return pkg != null && pkg.signatures != null &&
                    if (checkStore) matchSignature(
                        pkg,
                        *TrustedSignatures.signatures
                    ) != null else matchSignature(pkg, TrustedSignatures.signatures[0]) != null
        }
    }
}
