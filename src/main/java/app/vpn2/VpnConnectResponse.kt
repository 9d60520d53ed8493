/*
 * Carries one connection's tunnel settings: endpoint, client and server keys, addresses, DNS and
 * MTU; clientConfig, presharedKey and internalIpv6 may be null.
 */
package app.vpn2

data class VpnConnectResponse(
    val serverEndpoint: String,
    val publicKey: String,
    val serverPublicKey: String,
    val privateKey: String,
    val internalIp: String,
    val dns: String,
    val clientConfig: String?,
    val mtu: Int,
    val allowedIps: String,
    val presharedKey: String?,
    val internalIpv6: String?
)
