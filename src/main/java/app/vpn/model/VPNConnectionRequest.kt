/*
 * Sends a user id, server id and action string through a Parcel, writing and reading the three
 * strings in the same fixed order.
 */
package app.vpn.model

import android.os.Parcel
import android.os.Parcelable

import androidx.compose.runtime.internal.StabilityInferred

/**
 * VPN connection request
 */
@StabilityInferred(parameters = 0)
data class VPNConnectionRequest(
    val userId: String,
    val serverId: String,
    val action: String
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<VPNConnectionRequest> {
        override fun createFromParcel(parcel: Parcel): VPNConnectionRequest {
            return VPNConnectionRequest(parcel)
        }

        override fun newArray(size: Int): Array<VPNConnectionRequest?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Each field falls back to an empty string when readString returns null, which keeps the
     * non-null types valid.
     */
    private constructor(parcel: Parcel) : this(
        userId = parcel.readString() ?: "",
        serverId = parcel.readString() ?: "",
        action = parcel.readString() ?: ""
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(userId)
        dest.writeString(serverId)
        dest.writeString(action)
    }

    override fun describeContents(): Int = 0
}
