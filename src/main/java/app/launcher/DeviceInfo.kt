/*
 * Immutable holder for device identity, OS, app version and naming strings.
 */
package app.launcher

data class DeviceInfo(
    val deviceFingerprint: String,
    val hardwareId: String,
    val osInfo: String,
    val appVersion: String,
    val deviceType: String,
    val deviceName: String
)
