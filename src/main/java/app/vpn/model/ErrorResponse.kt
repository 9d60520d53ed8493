/*
 * Moves an error code and message through Android Parcels, writing both strings in a fixed order
 * that the reading constructor must mirror.
 */
package app.vpn.model

import android.os.Parcel
import android.os.Parcelable

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
data class ErrorResponse(
    val error: String,
    val message: String
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ErrorResponse> {
        override fun createFromParcel(parcel: Parcel): ErrorResponse {
            return ErrorResponse(parcel)
        }

        override fun newArray(size: Int): Array<ErrorResponse?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * A null string read from the parcel becomes an empty string, so both fields stay non-null
     * after unparcelling.
     */
    private constructor(parcel: Parcel) : this(
        error = parcel.readString() ?: "",
        message = parcel.readString() ?: ""
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(error)
        dest.writeString(message)
    }

    override fun describeContents(): Int = 0
}
