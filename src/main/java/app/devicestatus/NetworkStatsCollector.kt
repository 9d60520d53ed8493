/*
 * Reads one uid's network usage from the system NetworkStatsManager over a time window and returns
 * it as wifi, mobile and combined entries. collect queries wifi and then mobile through
 * queryUsage, each inside its own tracing section. It then adds the two entries field by field and
 * joins their bucket lists, wifi buckets first. queryUsage walks the summary buckets, keeps only
 * those whose uid matches, sums their counters and records one IpPayload per matching bucket.
 * Exceptions in either layer are caught and turned into all-zero entries instead of being thrown
 * to the caller.
 */
package app.devicestatus

import android.app.usage.NetworkStats
import android.app.usage.NetworkStatsManager
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.os.Trace

/** Utility class used to capture network stats for an app uid */
class NetworkStatsCollector(context: Context) {

  /**
   * Null when the system gives no service (a host without it); every query then counts zero.
   */
  private val networkStatsManager: NetworkStatsManager? =
    context.getSystemService(Context.NETWORK_STATS_SERVICE) as NetworkStatsManager?

  /** Collects network statistics for the uid (both WiFi and mobile) */
  fun collect(uid: Int, startTime: Long, endTime: Long): NetworkStats2 {
    // Each beginSection is paired with an endSection in a finally block, so the tracing sections
    // stay balanced on this thread even when a query throws.
    Trace.beginSection("nst:collection")
    return try {
      Trace.beginSection("nst:uid-stats-query")
      try {
        Trace.beginSection("nst:wifi-stats")
        val wifiStats = try {
          queryUsage(
            uid = uid,
            networkType = ConnectivityManager.TYPE_WIFI,
            startTime = startTime,
            endTime = endTime
          )
        } finally {
          Trace.endSection()
        }
        Trace.beginSection("nst:mobile-stats")
        val mobileStats = try {
          queryUsage(
            uid = uid,
            networkType = ConnectivityManager.TYPE_MOBILE,
            startTime = startTime,
            endTime = endTime
          )
        } finally {
          Trace.endSection()
        }

        // Example: wifi rxBytes 300 and mobile rxBytes 200 give total rxBytes 500; metadata
        // becomes the wifi list followed by the mobile list.
        val totalStats = NetworkStatsEntry(
          wifiStats.rxBytes + mobileStats.rxBytes,
          wifiStats.txBytes + mobileStats.txBytes,
          wifiStats.rxPackets + mobileStats.rxPackets,
          wifiStats.txPackets + mobileStats.txPackets,
          metadata = wifiStats.metadata + mobileStats.metadata
        )
        if (totalStats.rxBytes <= 0L) {
          // The comparison result is not used
          totalStats.txBytes.compareTo(0L)
        }
        NetworkStats2(total = totalStats, wifi = wifiStats, mobile = mobileStats)
      } finally {
        Trace.endSection()
      }
    } catch (e: Exception) {
      e.message
      NetworkStats2(empty(), empty(), empty())
    } finally {
      Trace.endSection()
    }
  }

  private fun queryUsage(
    uid: Int,
    networkType: Int,
    startTime: Long,
    endTime: Long
  ): NetworkStatsEntry {
    // Declared outside the try so the finally block can close the summary even if bucket iteration
    // throws; it stays null if querySummary itself fails, and then nothing is closed.
    var networkStats: NetworkStats? = null
    try {
      networkStats =
        networkStatsManager!!.querySummary(networkType, null, startTime, endTime)

      var rxBytes = 0L
      var txBytes = 0L
      var rxPackets = 0L
      var txPackets = 0L
      val networkBuckets = mutableListOf<IpPayload>()
      // One Bucket instance is refilled by each getNextBucket call, so its fields are read into
      // locals and a new IpPayload before the next call overwrites them.
      val bucketTemp = NetworkStats.Bucket()

      Trace.beginSection("nst:bucket-iteration")
      try {
        while (networkStats.hasNextBucket()) {
          networkStats.getNextBucket(bucketTemp)
          if (bucketTemp.uid == uid) {
            rxBytes += bucketTemp.rxBytes
            txBytes += bucketTemp.txBytes
            // Below Android P, packet counts add 0 and defaultNetworkStatus becomes -1 for every
            // bucket.
            rxPackets += if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) bucketTemp.rxPackets else 0
            txPackets += if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) bucketTemp.txPackets else 0
            val isMetered = bucketTemp.metered == NetworkStats.Bucket.METERED_YES
            val isRoaming = bucketTemp.roaming == NetworkStats.Bucket.ROAMING_YES
            val defaultNetworkStatus =
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) bucketTemp.defaultNetworkStatus
              else -1
            val state = bucketTemp.state

            networkBuckets.add(
              IpPayload(
                isMetered = isMetered,
                isRoaming = isRoaming,
                defaultNetworkStatus = defaultNetworkStatus,
                state = state
              )
            )
          }
        }
      } finally {
        Trace.endSection()
      }

      return NetworkStatsEntry(
        rxBytes = rxBytes,
        txBytes = txBytes,
        rxPackets = rxPackets,
        txPackets = txPackets,
        metadata = networkBuckets
      )
    } catch (e: SecurityException) {
      e.message
      return empty()
    } catch (e: Exception) {
      e.message
      return empty()
    } finally {
      try {
        networkStats?.close()
      } catch (e: Exception) {
        e.message
      }
    }
  }

  companion object {
    /** Creates an empty stats entry */
    private fun empty() = NetworkStatsEntry(
      rxBytes = 0L,
      txBytes = 0L,
      rxPackets = 0L,
      txPackets = 0L,
      metadata = listOf()
    )
  }
}
