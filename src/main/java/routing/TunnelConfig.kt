package routing

/** An IPv4 interface address with its prefix length, e.g. 10.77.0.2/32. */
data class ConnectionConfig(val addr: String, val prefix: Int)

/** An IPv6 interface address with its prefix length. */
data class Ipv6Cidr(val addr: String, val prefix: Int)

/** A route given to the VpnService builder. */
data class Route(val addr: String, val prefix: Int)

/** Interface settings for the tunnel's VpnService builder. */
data class TunnelConfig(
    val ipv4: List<ConnectionConfig>,
    val ipv6: List<Ipv6Cidr>,
    val mtu: Int,
    val dns: List<String>
)
