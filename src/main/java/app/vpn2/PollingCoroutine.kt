/*
 * Checks the device status in a loop while the user stays logged in, waiting timeoutMillis between
 * checks after the first. The loop ends when the user is logged out or the token is null or empty.
 * It also ends when the server reports the device removed or inactive, after posting a
 * DeviceRemovedHandler to the main handler.
 */
package app.vpn2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun pollingCoroutine(service: DesktopAuthManager) {
    val intervalSeconds = service.timeoutMillis / 1000
    var isFirstCheck = true

    while (true) {
        // Wait before every check after the first one
        if (!isFirstCheck) {
            delay(service.timeoutMillis)
        }
        isFirstCheck = false

        if (!service.loggedInState.value) return

        try {
            val token = service.tokenState.value
            if (token.isNullOrEmpty()) return

            // The network check runs on the IO dispatcher, so the caller's dispatcher is not
            // blocked during the request.
            val result = withContext(Dispatchers.IO) {
                checkDeviceStatus(service.mobileApiService, token)
            }

            if (result.success) {
                val status = result.data as DeviceStatus?
                if (status != null) {
                    if (status.deviceRemoved || !status.isActive) {
                        service.mainHandler.post(
                            DeviceRemovedHandler(service, 1)
                        )
                        return
                    }
                }
            }
        } catch (e: Exception) {
            // Silent fail - will retry next cycle
        }
    }
}
