/*
 * Renders one tab of the main screen by index: 0 is the home screen, 1 the ValvaRixScreen and 2
 * settings; any other index composes nothing. Tab callbacks work by flipping shared MutableState
 * flags, such as the servers and security show flags, and by calling onTabSelected, rather than
 * navigating directly.
 */
package app.auth.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.lambdas.SwitchLambda1
import app.screens.ValvaRixScreen
import app.screens.HomeScreen
import app.screens.SettingsScreen
import app.tunnel.RealVPNManager
import app.vpn.Server
import app.settings.Defaults
import app.settings.FilterSettings
import app.vpn2.VpnStateStore

class MainTabContent(
    private val repository: VpnStateStore,
    private val onTabSelected: (Int) -> Unit,
    private val isPremium: Boolean,
    private val onUpgradeClick: () -> Unit,
    private val vpnManager: RealVPNManager,
    private val onConnect: (Server, FilterSettings?) -> Unit,
    private val onBack: () -> Unit,
    private val onSettingsClick: () -> Unit,
    private val onRetry: () -> Unit,
    private val selectedServerState: MutableState<Server?>,
    private val connectedServerState: MutableState<Server?>,
    private val showServersState: MutableState<Boolean>,
    private val filterSettingsState: MutableState<FilterSettings?>,
    private val showSecurityState: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, index: Int) {
        when (index) {
            0 -> {
                // The shown server falls back from the selected state to the repository's last
                // selection and then to the first default; first() throws on an empty list, so
                // Defaults.servers must not be empty.
                val selectedServer = selectedServerState.value ?: repository.findLastSelectedServer()
                ?: Defaults.servers.first()
                val connectedServer = connectedServerState.value
                val onServerClick = remember { { showServersState.value = true } }
                // Clears the servers flag first, then switches tab, so both changes happen in one
                // click.
                val onTabClick = remember(onTabSelected) {
                    { tab: Int ->
                        showServersState.value = false
                        onTabSelected(tab)
                    }
                }
                val onLocationClick = remember { {} }
                // Remembered per repository and onConnect; filterSettingsState is read when
                // clicked, so the latest filters, possibly null, are passed.
                val onConnectClick = remember(repository, onConnect) {
                    {
                        // This lookup uses the same fallback as the displayed server, so
                        // connecting acts on the server that is shown.
                        val server = selectedServerState.value ?: repository.findLastSelectedServer()
                            ?: Defaults.servers.first()
                        if (server != null) {
                            onConnect(server, filterSettingsState.value)
                        }
                    }
                }
                val filterSettings = filterSettingsState.value
                // Keeps connectedServerState in step with the home screen: a disconnect stores
                // null whatever server is passed, e.g. (serverA, false) clears it and (serverA,
                // true) stores serverA.
                val onConnectionChanged = remember {
                    { server: Server?, connected: Boolean ->
                        connectedServerState.value = if (connected) server else null
                    }
                }
                // The tab-click callback is wrapped in SwitchLambda1 and cast to a (String) ->
                // Unit, remembered per onTabClick so the wrapper is rebuilt only when that
                // callback changes.
                HomeScreen(
                    selectedServer,
                    connectedServer,
                    onServerClick,
                    remember(onTabClick) { SwitchLambda1(4, onTabClick, showServersState) as (String) -> Unit },
                    onLocationClick,
                    isPremium,
                    onUpgradeClick,
                    vpnManager,
                    onConnectClick,
                    filterSettings,
                    onConnectionChanged,
                )
            }

            1 -> {
                val onClearLogs = remember { {} }
                ValvaRixScreen(
                    isPremium,
                    onUpgradeClick,
                    onClearLogs,
                    onBack,
                )
            }

            2 -> {
                // Home jumps to tab 0; security only sets showSecurityState to true, the flag that
                // MainStateContent's security back handler resets.
                val onHomeClick = remember(onTabSelected) { { onTabSelected(0) } }
                val onSecurityClick = remember { { showSecurityState.value = true } }
                SettingsScreen(
                    isPremium,
                    onUpgradeClick,
                    onHomeClick,
                    onSettingsClick,
                    onSecurityClick,
                    onBack,
                    onRetry,
                )
            }
        }
    }
}
