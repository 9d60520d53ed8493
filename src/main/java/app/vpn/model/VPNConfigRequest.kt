/*
 * Packs a server id, user id, optional client public key and optional DNS preference into a
 * Parcel. Fields are positional, so the write order in writeToParcel and the read order in the
 * private constructor must stay identical.
 */
package app.vpn.model

import android.os.Parcel
import android.os.Parcelable

import androidx.compose.runtime.internal.StabilityInferred

/**
 * VPN configuration request
 */
@StabilityInferred(parameters = 0)
data class VPNConfigRequest(
    val serverId: String,
    val userId: String,
    val clientPublicKey: String? = null,
    val preferredDNS: String? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<VPNConfigRequest> {
        override fun createFromParcel(parcel: Parcel): VPNConfigRequest {
            return VPNConfigRequest(parcel)
        }

        override fun newArray(size: Int): Array<VPNConfigRequest?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The two ids fall back to an empty string on a null read, while the two optional fields keep
     * null, since writeString can store null.
     */
    private constructor(parcel: Parcel) : this(
        serverId = parcel.readString() ?: "",
        userId = parcel.readString() ?: "",
        clientPublicKey = parcel.readString(),
        preferredDNS = parcel.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(serverId)
        dest.writeString(userId)
        dest.writeString(clientPublicKey)
        dest.writeString(preferredDNS)
    }

    override fun describeContents(): Int = 0
}
