/*
 * Lets a SparseArray of Parcelable values pass through savedstate serialization by storing it
 * whole in the saved-state bundle under the current key, rather than encoding its elements. It
 * works only with savedstate encoders and decoders and throws IllegalArgumentException for any
 * other format. The suppression allows calls to the savedstate library's internal error helpers.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serialization2

import androidx.savedstate.keyOrValueNotFoundError
import androidx.savedstate.serialization.SavedStateDecoder
import androidx.savedstate.serialization.SavedStateEncoder
import androidx.savedstate.serialization.serializers.decoderErrorMessage
import androidx.savedstate.serialization.serializers.encoderErrorMessage
import android.os.Parcelable
import android.util.SparseArray
import androidx.core.os.BundleCompat
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object SparseArrayParcelableSerializer: KSerializer<SparseArray<Parcelable>> {

    /**
     * A class descriptor with a name and no elements, because the contents never pass through
     * element-wise encoding.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor(
        serialName = "android.util.SparseArray<android.os.Parcelable>",
    )

    /**
     * A missing key, or a value that is not a sparse Parcelable array, goes to
     * keyOrValueNotFoundError with that key.
     */
    override fun deserialize(decoder: Decoder): SparseArray<Parcelable> {
        // The decoder's key must match the one the encoder wrote. Reading a missing entry fails
        // rather than returning null.
        return when(decoder) {
            is SavedStateDecoder -> BundleCompat.getSparseParcelableArray(
                decoder.savedState,
                decoder.key,
                Parcelable::class.java,
            ) ?: keyOrValueNotFoundError(decoder.key)
            else -> throw IllegalArgumentException(
                decoderErrorMessage(descriptor.serialName, decoder)
            )
        }
    }

    override fun serialize(encoder: Encoder, value: SparseArray<Parcelable>) {
        // The value goes into the bundle as a native sparse Parcelable array under the encoder's
        // key.
        when (encoder) {
            is SavedStateEncoder -> encoder.savedState.putSparseParcelableArray(
                encoder.key,
                value,
            )
            else -> throw IllegalArgumentException(
                encoderErrorMessage(descriptor.serialName, encoder)
            )
        }
    }
}
