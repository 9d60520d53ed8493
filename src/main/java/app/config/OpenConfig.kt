package app.config

import app.media.MediaSourceFactory
import android.content.Context

/**
 * Immutable set of open parameters; name may be null, the rest are required.
 */
internal class OpenConfig(
    val context: Context,
    val name: String?,
    val callback: MediaSourceFactory,
    val allowDataLoss: Boolean,
    val allowMigration: Boolean
)
