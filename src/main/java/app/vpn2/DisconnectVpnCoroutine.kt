package app.vpn2

import app.settings.FilterSettings
import com.valtavo.ralnora.services.VpnBackgroundService

/**
 * Does nothing without a container. Thrown errors and failed results are both swallowed.
 */
private suspend fun disconnectVpnInService(service: VpnBackgroundService, serverId: String, config: FilterSettings) {
    val appContainerService = service.appContainer ?: return
    // Call into container; a failed result only has its message read
    try {
        val result = appContainerService.disconnectVpn(userInitiated = true, switching = false)
        if (result.isFailure) {
            result.exceptionOrNull()?.message
        }
    } catch (_: Exception) {
    }
}
