package app.vpn2

// Statistics update data class
data class UserStatisticsUpdate(
    val totalConnections: Int? = null,
    val totalSeconds: Long? = null,
    val totalBytesUp: Long? = null,
    val totalBytesDown: Long? = null,
    val lastConnectionAt: String? = null,
    val favoriteRegion: String? = null,
    val deviceCount: Int? = null
)
