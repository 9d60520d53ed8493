/*
 * Asks the app container to monitor the connection state. Only if that succeeds does it wait half
 * a second, remove the foreground notification and stop the service; with no container or on any
 * failure, the service keeps running.
 */
package app.vpn2

import android.app.Service
import com.valtavo.ralnora.services.VpnBackgroundService

private suspend fun stopServiceWhenIdle(service: VpnBackgroundService) {
    val appContainer = service.appContainer ?: return
    try {
        val result = appContainer.monitorConnectionState(true, false)
        if (result.isFailure) {
            result.exceptionOrNull()?.message
            return
        }
        // Short pause before the service is stopped
        kotlinx.coroutines.delay(500)
        try {
            service.stopForeground(Service.STOP_FOREGROUND_REMOVE)
            service.stopSelf()
        } catch (e: Exception) {
            e.message
        }
    } catch (_: Exception) {
    }
}
