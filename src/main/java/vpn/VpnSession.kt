package vpn

/**
 * Represents an active VPN session with its config file paths and public key.
 */
data class VpnSession(
    val locationId: String,
    val plainConfigPath: String?,
    val encryptedBackupPath: String?,
    val publicKey: String,
    val connectedAt: Long
) {
    /** Ids the middleware disconnect sends: the client's public key and the location. */
    val clientId: String get() = publicKey
    val sessionId: String get() = locationId

    /**
     * Output names the type VPNSession and includes both config paths and the public key.
     */
    override fun toString(): String {
        return "VPNSession(locationId=$locationId, plainConfigPath=$plainConfigPath, " +
               "encryptedBackupPath=$encryptedBackupPath, publicKey=$publicKey, " +
               "connectedAt=$connectedAt)"
    }
}
