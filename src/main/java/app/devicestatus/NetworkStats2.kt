/*
 * Holds total, wifi and mobile usage entries together as one serializable network-stats record.
 */
package app.devicestatus

import kotlinx.serialization.Serializable

@Serializable
data class NetworkStats2(
  val total: NetworkStatsEntry,
  val wifi: NetworkStatsEntry,
  val mobile: NetworkStatsEntry
) {
  override fun toString(): String = "NetworkStats(total=$total, wifi=$wifi, mobile=$mobile)"
}
