/*
 * Holds whether a device is active or removed, and the time it was last seen.
 */
package app.vpn2

data class DeviceStatus(
    val isActive: Boolean,
    val deviceRemoved: Boolean,
    val lastSeenAt: String?
) {
    /** The Java callers' argument order. */
    constructor(lastSeenAt: String?, isActive: Boolean, deviceRemoved: Boolean) : this(isActive, deviceRemoved, lastSeenAt)
}
