package app.vpn2

/**
 * Usage statistics of a mobile user.
 */
data class MobileUserStatistics(
    val totalConnections: Int,
    val totalSeconds: Long,
    val totalBytesUp: Long,
    val totalBytesDown: Long,
    val lastConnectionAt: String?,
    val favoriteRegion: String?,
    val deviceCount: Int,
    val createdAt: String?,
    val updatedAt: String?
)
