package app.vpn2

import java.io.Serializable

/**
 * Snapshot of the VPN connection state that is persisted between launches.
 */
data class PersistentVPNState(
    val isConnected: Boolean,
    val connectedServerId: String?,
    val lastSelectedServerId: String?,
    val sessionStartTime: Long?,
    val lastKnownIP: String?,
    val lastKnownLocalIP: String?
) : Serializable
