// Stand-in for the Play-services signature check that R8 merged into DeviceInfoProvider.ProtocolInfo (its
// certificate registry, certificate bytes and trusted-certificate list), which no served jar holds under these
// names. The trusted certificates are those the app that filled CertificateRegistry.context is signed with.
// Only the members DeviceInfoProvider.kt uses are here.
package app.device

import android.content.Context
import android.content.pm.PackageManager

/** Holds the application context the trusted certificates are read through (set once by DeviceInfoProvider). */
object CertificateRegistry {
    var context: Context? = null
}

/** A signing certificate, compared by its encoded bytes. */
open class ImplementationMetadata(private val bytes: ByteArray) {
    override fun equals(other: Any?): Boolean = other is ImplementationMetadata && bytes.contentEquals(other.bytes)
    override fun hashCode(): Int = bytes.contentHashCode()
}

/** The certificate of a package being checked. */
class SignatureBytes(bytes: ByteArray) : ImplementationMetadata(bytes)

object TrustedSignatures {
    /** The signing certificates of the registry's app; none before the registry has a context. */
    val signatures: Array<ImplementationMetadata>
        get() {
            val ctx = CertificateRegistry.context ?: return emptyArray()
            @Suppress("DEPRECATION")
            val info = ctx.packageManager.getPackageInfo(ctx.packageName, PackageManager.GET_SIGNATURES)
            @Suppress("DEPRECATION")
            return info.signatures.orEmpty().map { SignatureBytes(it.toByteArray()) }.toTypedArray()
        }
}
