/*
 * Routes string events: connect and disconnect clicks both go to toggleVpnConnection with every
 * dependency the handler holds, and all other events are ignored. As a (String) -> Unit, an
 * instance can be passed wherever a plain event callback is expected.
 */
package app.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.settings.FilterSettings
import app.tunnel.RealVPNManager
import app.tunnel.VpnConnection
import app.vpn.Server

internal class EventHandler(
    private val repository: FilterSettings,
    private val context: Context,
    private val connectState: MutableState<Boolean>,
    private val statusState: MutableState<Server?>,
    private val serverState: MutableState<String?>,
    private val statusFlow: State<Server?>,
    private val vpnController: RealVPNManager,
    private val onDisconnect: VpnConnection,
    private val autoConnectSettings: () -> Unit,
) : (String) -> Unit {
    override fun invoke(event: String) {
        when {
            // server selection events need no action here
            event.startsWith("serverSelected:") -> {}

            // Both events make the identical call and the event string is not passed along, so
            // toggleVpnConnection alone decides whether to start or stop.
            event == "connectClicked" || event == "disconnectClicked" -> {
                // shared start/stop path
                toggleVpnConnection(
                    repository,
                    context,
                    connectState,
                    statusState,
                    serverState,
                    statusFlow,
                    vpnController,
                    onDisconnect,
                    autoConnectSettings,
                )
            }

            else -> {}
        }
    }
}
