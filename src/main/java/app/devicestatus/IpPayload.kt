package app.devicestatus

import kotlinx.serialization.Serializable

/**
 * Metadata of one NetworkStats bucket counted for a uid (NetworkStatsCollector.queryUsage).
 */
@Serializable(with = NetworkStatsBucketSerializer::class)
data class IpPayload(
  val isMetered: Boolean,
  val isRoaming: Boolean,
  val defaultNetworkStatus: Int,
  val state: Int
)
