package app.vpn2

import app.settings.FilterSettings
import com.valtavo.ralnora.services.VpnBackgroundService

/**
 * Does nothing without a container. Thrown errors and failed results are both swallowed.
 */
private suspend fun connectVpnInService(service: VpnBackgroundService, serverId: String, config: FilterSettings) {
    val appContainerService = service.appContainer ?: return
    // Call into container; a failed result only has its message read
    try {
        val result = appContainerService.connectVpn(serverId, config)
        if (result.isFailure) {
            result.exceptionOrNull()?.message
        }
    } catch (_: Exception) {
    }
}
