package app.screens

import app.settings.FilterSettings
import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.core.content.edit
import app.tunnel.RealVPNManager

suspend fun persistFilterSettings(
    context: Context,
    adBlockEnabled: MutableState<Boolean>,
    malwareBlockEnabled: MutableState<Boolean>,
    familyModeEnabled: MutableState<Boolean>
) {
    val filterSettings =
        FilterSettings(
            adBlockEnabled = adBlockEnabled.value,
            malwareBlockEnabled = malwareBlockEnabled.value,
            familyModeEnabled = familyModeEnabled.value
        )

    // Save settings to SharedPreferences
    val prefs = context.getSharedPreferences("vpn_security_prefs", Context.MODE_PRIVATE)
    // The androidx edit helper applies the changes asynchronously by default.
    prefs.edit {
        putBoolean("ad_block_enabled", adBlockEnabled.value)
        putBoolean("malware_block_enabled", malwareBlockEnabled.value)
        putBoolean("family_mode_enabled", familyModeEnabled.value)
    }

    // Obtain the shared manager, creating it on first use
    // getInstance creates and initializes the manager on first use, once.
    val vpnManager = RealVPNManager.getInstance(context)

    // Start or stop blocking so that it matches the new settings
    val blocklistUpdater = vpnManager.blocklistUpdater
    // Assigned before any start or stop, so the updater holds the latest settings even when
    // neither branch below runs.
    blocklistUpdater.filterSettings = filterSettings
    val anyFilterEnabled =
        filterSettings.adBlockEnabled || filterSettings.malwareBlockEnabled || filterSettings.familyModeEnabled
    // Blocking starts only while connected. When disconnected, the settings are only stored.
    if (anyFilterEnabled && vpnManager.isConnected && !blocklistUpdater.isRunning) {
        blocklistUpdater.start(filterSettings)
    } else if (!anyFilterEnabled && blocklistUpdater.isRunning) {
        blocklistUpdater.stop()
    }
}
