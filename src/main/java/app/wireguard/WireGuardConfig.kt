package app.wireguard

/**
 * What the backend's connect call returns for one location: the client's keys, the peer, the
 * interface address (bare, without prefix) and, when the backend sends one, a ready config text.
 */
data class WireGuardConfig(
    val privateKey: String,
    val clientPublicKey: String,
    val publicKey: String,
    val endpoint: String,
    val allowedIps: String,
    val address: String,
    val dns: String,
    val mtu: Int,
    val presharedKey: String?,
    val serverId: String?,
    val serverName: String?,
    val location: String,
    val rawConfig: String? = null
) {
    /** Names the connect job reads for the same values. */
    val clientKey: String get() = clientPublicKey
    val serverKey: String get() = publicKey
    val assignedIp: String get() = address
}
