/*
 * Lets a WireGuard client config travel through a Bundle or Intent. writeToParcel writes the four
 * strings in order and the private constructor reads them back in that same order. A null key or
 * address comes back as an empty string, and only dns stays nullable.
 */
package app.vpn.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The client side of a WireGuard connection: its key pair, tunnel address and DNS.
 */
data class ClientConfig(
    val privateKey: String,
    val publicKey: String,
    val address: String,
    val dns: String? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ClientConfig> {
        override fun createFromParcel(parcel: Parcel): ClientConfig = ClientConfig(parcel)

        override fun newArray(size: Int): Array<ClientConfig?> = arrayOfNulls(size)
    }

    /** Read order must match writeToParcel. */
    private constructor(parcel: Parcel) : this(
        privateKey = parcel.readString() ?: "",
        publicKey = parcel.readString() ?: "",
        address = parcel.readString() ?: "",
        dns = parcel.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(privateKey)
        dest.writeString(publicKey)
        dest.writeString(address)
        dest.writeString(dns)
    }

    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    override fun describeContents(): Int = 0
}
