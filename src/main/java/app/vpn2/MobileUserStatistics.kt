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

/** Builds the statistics from the API's snake_case field names, as FetchStatisticsAction reads them. */
fun MobileUserStatistics(
    total_connections: Int,
    total_seconds: Long?,
    total_bytes_up: Long?,
    total_bytes_down: Long?,
    last_connection_at: String?,
    favorite_region: String?,
    device_count: Int,
    created_at: String?,
    updated_at: String?,
): MobileUserStatistics = MobileUserStatistics(
    totalConnections = total_connections,
    totalSeconds = total_seconds ?: 0L,
    totalBytesUp = total_bytes_up ?: 0L,
    totalBytesDown = total_bytes_down ?: 0L,
    lastConnectionAt = last_connection_at,
    favoriteRegion = favorite_region,
    deviceCount = device_count,
    createdAt = created_at,
    updatedAt = updated_at,
)
