package app.vpn

/** Quality recorded for a finished session; stored in the history by name. */
enum class ConnectionQuality {
    EXCELLENT,
    GOOD,
    FAIR,
    POOR
}
