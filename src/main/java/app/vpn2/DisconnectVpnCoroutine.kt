package app.vpn2

import app.settings.FilterSettings
import com.valtavo.ralnora.services.VpnBackgroundService
import kotlin.coroutines.cancellation.CancellationException

/**
 * Does nothing without a container. Cancellation is rethrown; other thrown errors and failed
 * results are both swallowed.
 */
private suspend fun disconnectVpnInService(service: VpnBackgroundService, serverId: String, config: FilterSettings) {
    val appContainerService = service.appContainer ?: return
    // Call into container; a failed result only has its message read
    try {
        val result = appContainerService.disconnectVpn(userInitiated = true, switching = false)
        if (result.isFailure) {
            result.exceptionOrNull()?.message
        }
    } catch (e: CancellationException) {
        throw e
    } catch (_: Exception) {
    }
}
