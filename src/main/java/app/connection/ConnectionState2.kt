package app.connection

/** Saved auto-connect settings: whether it is on ([connected]) and its mode ([details]). */
class ConnectionState2(
    @JvmField val connected: Boolean,
    @JvmField val details: ConnectionState
) {
    /** Names AutoConnectManager reads. */
    val enabled: Boolean get() = connected
    val mode: ConnectionState get() = details
}
