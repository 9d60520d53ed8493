package app.connection

/** Saved auto-connect settings: whether it is on and its mode. */
class AutoConnectSettings(
    @JvmField val enabled: Boolean,
    @JvmField val mode: AutoConnectMode
)
