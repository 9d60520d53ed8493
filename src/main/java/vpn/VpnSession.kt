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
    /**
     * Output names the type VPNSession and includes both config paths and the public key.
     */
    override fun toString(): String {
        return "VPNSession(locationId=$locationId, plainConfigPath=$plainConfigPath, " +
               "encryptedBackupPath=$encryptedBackupPath, publicKey=$publicKey, " +
               "connectedAt=$connectedAt)"
    }
}
