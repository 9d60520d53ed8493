/*
 * Parcels a server reply carrying a success flag, a message, and then optionally one connection
 * config, a keyed map of configs, or an error. writeToParcel and the private constructor share one
 * positional layout: the success int, the message, a presence int plus config, a presence int plus
 * size and entries, and then the error.
 */
package app.vpn.model

import android.os.Parcel
import android.os.Parcelable

import androidx.compose.runtime.internal.StabilityInferred

/**
 * VPN configuration response
 */
@StabilityInferred(parameters = 0)
data class VPNConfigResponse(
    val success: Boolean,
    val message: String,
    val config: VPNConnectionConfig? = null,
    val configs: Map<String, VPNConnectionConfig>? = null,
    val error: String? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<VPNConfigResponse> {
        override fun createFromParcel(parcel: Parcel): VPNConfigResponse {
            return VPNConfigResponse(parcel)
        }

        override fun newArray(size: Int): Array<VPNConfigResponse?> {
            return arrayOfNulls(size)
        }
    }

    private constructor(parcel: Parcel) : this(
        success = parcel.readInt() != 0,
        message = parcel.readString() ?: "",
        config = if (parcel.readInt() == 0) null else VPNConnectionConfig.createFromParcel(parcel),
        configs = if (parcel.readInt() == 0) null else {
            // Entries are written as key string followed by the config itself
            val size = parcel.readInt()
            // LinkedHashMap keeps entries in the order they were written, so a round trip
            // preserves the source map's iteration order.
            val map = LinkedHashMap<String, VPNConnectionConfig>(size)
            repeat(size) {
                // A null key becomes an empty string, and duplicate keys overwrite earlier
                // entries, which can leave fewer than size entries.
                val key = parcel.readString() ?: ""
                map[key] = VPNConnectionConfig.createFromParcel(parcel)
            }
            map
        },
        error = parcel.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (success) 1 else 0)
        dest.writeString(message)
        
        // The 0/1 marker lets the reader tell a null config from a present one; without it every
        // later field would be misread.
        if (config == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            config.writeToParcel(dest, flags)
        }
        
        if (configs == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(configs.size)
            for ((key, value) in configs) {
                dest.writeString(key)
                value.writeToParcel(dest, flags)
            }
        }
        
        dest.writeString(error)
    }

    override fun describeContents(): Int = 0
}
