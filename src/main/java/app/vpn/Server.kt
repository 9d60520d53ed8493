package app.vpn

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource

/**
 * One VPN location. [serverId] is the location id the connect code sends to the backend and
 * OsmDroidMap places on the map (e.g. "london", "new_york"). A [ping] of 0 or below means
 * "not measured yet".
 */
data class Server(
    @JvmField val serverId: String,
    @JvmField val serverName: String,
    @JvmField val country: String,
    @JvmField val countryCode: String,
    @JvmField val city: String,
    @JvmField val flag: String,
    @JvmField val ip: String,
    @JvmField val port: Int = 51820,
    @JvmField val domain: String? = null,
    @JvmField val ping: Int = 0,
    @JvmField val load: Int = 0,
    @JvmField val isFavorite: Boolean = false
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Server> {
        override fun createFromParcel(parcel: Parcel): Server = Server(parcel)

        override fun newArray(size: Int): Array<Server?> = arrayOfNulls(size)
    }

    /** Read order must match writeToParcel. */
    private constructor(parcel: Parcel) : this(
        serverId = parcel.readString() ?: "",
        serverName = parcel.readString() ?: "",
        country = parcel.readString() ?: "",
        countryCode = parcel.readString() ?: "",
        city = parcel.readString() ?: "",
        flag = parcel.readString() ?: "",
        ip = parcel.readString() ?: "",
        port = parcel.readInt(),
        domain = parcel.readString(),
        ping = parcel.readInt(),
        load = parcel.readInt(),
        isFavorite = parcel.readInt() != 0
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(serverId)
        dest.writeString(serverName)
        dest.writeString(country)
        dest.writeString(countryCode)
        dest.writeString(city)
        dest.writeString(flag)
        dest.writeString(ip)
        dest.writeInt(port)
        dest.writeString(domain)
        dest.writeInt(ping)
        dest.writeInt(load)
        dest.writeInt(if (isFavorite) 1 else 0)
    }

    override fun describeContents(): Int = 0

    /** Same as [serverId]; the UI matches servers by this name. */
    val id: String get() = serverId

    /** Country shown in lists: the country name, or the city when the country is blank. */
    fun getDisplayCountry(): String = country.ifBlank { city }

    /**
     * Flag drawable for the country: "<country_name>" (e.g. united_states), else "flag_<code>"
     * (e.g. flag_fr), else the city flag "flag_<city>" the map uses; null when none exists.
     */
    @Composable
    fun getFlagImage(): Painter? {
        val context = LocalContext.current
        val res = listOf(
            country.lowercase().replace(' ', '_'),
            "flag_${countryCode.lowercase()}",
            "flag_${city.lowercase()}"
        ).map { context.resources.getIdentifier(it, "drawable", context.packageName) }
            .firstOrNull { it != 0 } ?: 0
        return if (res != 0) painterResource(id = res) else null
    }
}
