package app.serialization2

import app.bundlecodec.BundleDecoder
import app.bundlecodec.BundleEncoder
import app.support.FloatUtils
import android.os.Parcelable
import android.util.SparseArray
import androidx.core.os.BundleCompat
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import app.messages.ResponseCloser

/**
 * Works only with the bundle codec: the SparseArray of Parcelables is stored directly in the
 * Bundle under the encoder's or decoder's key. Any other encoder or decoder throws
 * IllegalArgumentException.
 */
object SparseArrayParcelableSerializer: KSerializer<SparseArray<Parcelable>> {

    override val descriptor: SerialDescriptor = buildClassSerialDescriptor(
        serialName = "android.util.SparseArray<android.os.Parcelable>",
    )

    /**
     * A missing key, or a value that is not a sparse Parcelable array, goes to
     * FloatUtils.missingKeyError with that key.
     */
    override fun deserialize(decoder: Decoder): SparseArray<Parcelable> {
        return when(decoder) {
            is BundleDecoder -> BundleCompat.getSparseParcelableArray(
                decoder.bundle,
                decoder.key,
                Parcelable::class.java,
            ) ?: FloatUtils.missingKeyError(decoder.key)
            else -> throw IllegalArgumentException(
                ResponseCloser.unexpectedDecoderMessage(descriptor.serialName, decoder)
            )
        }
    }

    override fun serialize(encoder: Encoder, value: SparseArray<Parcelable>) {
        when (encoder) {
            is BundleEncoder -> encoder.bundle.putSparseParcelableArray(
                encoder.key,
                value,
            )
            else -> throw IllegalArgumentException(
                ResponseCloser.unexpectedEncoderMessage(descriptor.serialName, encoder)
            )
        }
    }
}
