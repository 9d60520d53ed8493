package app.vpn2

import app.settings.FilterSettings

/** Refreshes the blocklist when the filter is enabled. */
internal class CancelWatcher(
    private val config: FilterSettings,
    private val finisher: BlocklistUpdater,
) {
    suspend fun run() {
        // A disabled filter skips the refresh and returns immediately.
        if (!config.enabled) return
        finisher.refresh()
    }
}
