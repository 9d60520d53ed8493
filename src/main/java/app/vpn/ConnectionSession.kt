package app.vpn

import java.util.Date

/** One finished (or still open, [endTime] null) VPN session as the connection history keeps it. */
data class ConnectionSession(
    val sessionId: String,
    val serverId: String,
    val serverName: String,
    val startTime: Date,
    val endTime: Date?,
    val duration: Long,
    val dataTransferred: Long,
    val privacyModesUsed: List<SecurityMode>,
    val connectionQuality: ConnectionQuality,
    val ipAddress: String?
) {
    /** Same list, under the name the timeline reads. */
    val enabledModes: List<SecurityMode> get() = privacyModesUsed
}
