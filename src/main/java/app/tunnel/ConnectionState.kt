package app.tunnel

/** State of the VPN connection as the UI and the connect code see it. */
enum class ConnectionState {
    Disconnected,
    Connecting,
    Connected,
    Disconnecting,
    Reconnecting,
    Switching
}
