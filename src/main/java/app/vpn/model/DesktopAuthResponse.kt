package app.vpn.model

/**
 * Desktop authentication response
 */
data class DesktopAuthResponse(
    val success: Boolean,
    val token: String? = null,
    val user: DeviceInfo? = null,
    val message: String,
    val deviceLimitError: DeviceLimitError? = null,
    val requiresPayment: Boolean = false,
    val deviceRevoked: Boolean = false
)
