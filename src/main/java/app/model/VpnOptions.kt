package app.model

import app.settings.FilterSettings

/** Options sent with a connect request; they also pick the tunnel DNS address. */
data class VpnOptions(
    val blockTracking: Boolean = false,
    val blockMalware: Boolean = false,
    val killSwitch: Boolean = false
) {
    /** The connect options for the user's filter settings. */
    constructor(settings: FilterSettings, killSwitch: Boolean = false) :
        this(settings.blockTrackers, settings.blockMalware, killSwitch)
}
