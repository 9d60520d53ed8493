package app.stats

/**
 * Usage tracking of user disconnects. [tracker] is null until usage tracking is set up; while it
 * is null, RealVPNManager records nothing.
 */
object UsageTracking {
    @Volatile
    var tracker: Tracker? = null

    class Settings(val enabled: Boolean)

    class SettingsSource(@Volatile private var value: Settings) {
        fun current(): Settings = value
        fun update(settings: Settings) {
            value = settings
        }
    }

    class Tracker(val settings: SettingsSource) {
        @Volatile
        var lastDisconnectAt = 0L
        @Volatile
        var reconnectPending = false
    }
}
