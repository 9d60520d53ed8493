package app.vpn2

/**
 * lastSeenAt is kept as a nullable string; nothing here parses it.
 */
data class DeviceStatus(
    val isActive: Boolean,
    val deviceRemoved: Boolean,
    val lastSeenAt: String?
)
