package app.devicestatus

import kotlinx.serialization.Serializable

/**
 * Foreground usage of one app as seen by UsageContextCollector.check.
 */
@Serializable(with = ForegroundStateSerializer::class)
data class ForegroundState(
    val isUidForeground: Boolean,
    val timeSinceLastForegroundMs: Long,
    val hasForegroundService: Boolean,
    val appStandbyBucket: String?
) {
    val isForeground: Boolean
        get() = isUidForeground
}
