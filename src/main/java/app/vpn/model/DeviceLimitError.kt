package app.vpn.model

/** The backend refused sign-in because the account already uses [currentDevices] of [maxDevices]. */
data class DeviceLimitError(
    val message: String,
    val maxDevices: Int,
    val currentDevices: Int
)
