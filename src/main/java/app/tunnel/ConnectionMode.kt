package app.tunnel

/** Split-tunnelling mode as the UI shows it: only the chosen apps use the VPN, or all but them. */
enum class ConnectionMode {
    INCLUDE,
    EXCLUDE
}
