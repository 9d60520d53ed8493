package app.devicestatus

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer

@Serializable
data class NetworkStatsEntry(
  /** Total received bytes */
  @SerialName("os_rx_bytes")
  val rxBytes: Long,
  /** Total transmitted bytes */
  @SerialName("os_tx_bytes")
  val txBytes: Long,
  @SerialName("os_rx_pkts")
  /** Total received packets */
  val rxPackets: Long,
  @SerialName("os_tx_pkts")
  /** Total transmitted packets */
  val txPackets: Long,
  val metadata: List<IpPayload>
) {
  /**
   * Uses the serial key names rather than the property names.
   */
  override fun toString(): String =
    "NetworkStatsEntry(os_rx_bytes=$rxBytes, os_tx_bytes=$txBytes, os_rx_pkts=$rxPackets, " +
      "os_tx_pkts=$txPackets, metadata=$metadata)"

  companion object {
    /** Child serializers by element index, created lazily where needed */
    @JvmField
    val serializers: Array<Lazy<KSerializer<*>>?> = arrayOf(null, null, null, null,
      lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(NetworkStatsBucketSerializer) })
  }
}
