package app.launcher

/** How safe the current network looks: SECURE, UNSECURE (Wi-Fi without internet capability), UNKNOWN. */
enum class NetworkSecurity {
    SECURE,
    UNSECURE,
    UNKNOWN
}
