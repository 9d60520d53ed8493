/*
 * Bundles a server, a client config, WireGuard config text and three timing values into a Parcel
 * for one connection. The nested server and client config are written by their own writeToParcel
 * and read back through their CREATORs, so their layouts must line up with this class's order.
 */
package app.vpn.model

import android.os.Parcel
import android.os.Parcelable
import app.vpn.Server

import androidx.compose.runtime.internal.StabilityInferred

/**
 * VPN connection configuration
 */
@StabilityInferred(parameters = 0)
data class VPNConnectionConfig(
    val server: Server,
    val clientConfig: ClientConfig,
    val wireguardConfig: String,
    val connectionTimeout: Int = 30000,
    val keepAlive: Int = 25,
    val persistentKeepalive: Int = 25
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<VPNConnectionConfig> {
        override fun createFromParcel(parcel: Parcel): VPNConnectionConfig {
            return VPNConnectionConfig(parcel)
        }

        override fun newArray(size: Int): Array<VPNConnectionConfig?> {
            return arrayOfNulls(size)
        }
    }

    // Server and client config are written inline, without a class name header
    private constructor(parcel: Parcel) : this(
        server = Server.CREATOR.createFromParcel(parcel),
        clientConfig = ClientConfig.CREATOR.createFromParcel(parcel),
        wireguardConfig = parcel.readString() ?: "",
        connectionTimeout = parcel.readInt(),
        keepAlive = parcel.readInt(),
        persistentKeepalive = parcel.readInt()
    )

    /**
     * This order mirrors the private constructor exactly: server, client config, WireGuard text,
     * then the three ints. Reordering either side shifts every later read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        server.writeToParcel(dest, flags)
        clientConfig.writeToParcel(dest, flags)
        dest.writeString(wireguardConfig)
        dest.writeInt(connectionTimeout)
        dest.writeInt(keepAlive)
        dest.writeInt(persistentKeepalive)
    }

    override fun describeContents(): Int = 0
}
