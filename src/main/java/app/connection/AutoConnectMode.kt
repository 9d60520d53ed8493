package app.connection

/**
 * Auto-connect mode chosen in the settings: connect on open (unsecured) Wi-Fi only, on any Wi-Fi,
 * or on any network. AutoConnectManager reads it as its mode.
 */
enum class AutoConnectMode {
    OpenWifi,
    Wifi,
    Any
}
