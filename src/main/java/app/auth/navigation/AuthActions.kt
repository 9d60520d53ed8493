/*
 * Runs one of four actions chosen by an integer kind. Each action's inputs sit in four untyped
 * slots, and invoke casts them back to the types that kind needs. Kind 0 restores the session and
 * navigates in a coroutine. Kind 1 passes a server and filter settings to a callback. Kind 2
 * clears a state and starts a connect coroutine. Any other kind routes on a speed-test status to
 * one of three callbacks. A slot of the wrong type throws ClassCastException only when invoke
 * runs.
 */
package app.auth.navigation

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import app.screens.ConnectCoroutine
import app.screens.SpeedTestState
import app.settings.Defaults
import app.settings.FilterSettings
import app.vpn.Server
import app.vpn2.SpeedTestStatus
import app.vpn2.DesktopAuthManager
import app.vpn2.ErrorState
import app.vpn2.SpeedTestController
import app.vpn2.VpnStateStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AuthActions(
    private val fingerprint: Any?,
    private val hardwareId: Any?,
    private val deviceName: Any?,
    private val osInfo: Any?,
    private val kind: Int
) : () -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            0 -> (fingerprint as CoroutineScope).launch {
                PostLoginNavigation(
                    authState = hardwareId as DesktopAuthManager,
                    context = deviceName as Context,
                    navController = osInfo as NavHostController
                )
            }

            1 -> {
                // The server falls back in order: the held selection, then the store's last
                // selected server, then the first default. first() throws if the defaults list is
                // empty.
                val server = (deviceName as MutableState<Server?>).value
                    ?: (fingerprint as VpnStateStore).findLastSelectedServer()
                    ?: Defaults.servers.first()
                val options = osInfo as MutableState<FilterSettings?>
                (hardwareId as (Server, FilterSettings?) -> Unit).invoke(server, options.value)
            }

            2 -> {
                (hardwareId as MutableState<Any?>).value = null
                (fingerprint as CoroutineScope).launch(
                    block = ConnectCoroutine(
                        deviceName as SpeedTestController,
                        osInfo as SpeedTestState,
                        null
                    ) as suspend CoroutineScope.() -> Unit
                )
            }

            else -> {
                val status = fingerprint as SpeedTestStatus
                // Idle calls the second slot and the four running phases call the third. Completed
                // and any ErrorState both call the fourth, and any other status does nothing.
                when {
                    status == SpeedTestStatus.Idle ->
                        (hardwareId as () -> Unit).invoke()
                    status == SpeedTestStatus.Starting || status == SpeedTestStatus.Ping ||
                            status == SpeedTestStatus.Download || status == SpeedTestStatus.Upload ->
                        (deviceName as () -> Unit).invoke()
                    status == SpeedTestStatus.Completed ->
                        (osInfo as () -> Unit).invoke()
                    status is ErrorState ->
                        (osInfo as () -> Unit).invoke()
                }
            }
        }
    }
}
