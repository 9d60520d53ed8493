/*
 * Renders the main area for a given state string: a server list, the security filter settings, or,
 * for any other string, the tabbed content with a bottom bar. All three branches read and write
 * MutableState holders passed in by the caller, so a selection, a toggled favourite or changed
 * filter settings made here is seen by every other screen holding the same states. Both back
 * handlers only set their show flag to false; which state string is passed next is decided by the
 * caller.
 */
package app.auth.navigation

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.screens.SecuritySettingsScreen
import app.screens.ServersScreen
import app.tunnel.RealVPNManager
import app.tunnel.VpnConnection
import app.vpn.Server
import app.settings.FilterSettings
import app.vpn2.FavoritesStore
import app.vpn2.VpnStateStore
import app.settings.Defaults
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainStateContent(
    private val isPremium: Boolean,
    private val onUpgradeClick: () -> Unit,
    private val isConnected: Boolean,
    private val vpnConnection: VpnConnection,
    private val repository: VpnStateStore,
    private val favoritesStore: FavoritesStore,
    private val onConnect: (Server, FilterSettings?) -> Unit,
    private val showSecurityState: MutableState<Boolean>,
    private val filterSettingsState: MutableState<FilterSettings?>,
    private val connectedServerState: MutableState<Server?>,
    private val selectedServerState: MutableState<Server?>,
    private val serversState: MutableState<List<Server>>,
    private val showServersState: MutableState<Boolean>,
    private val activeTab: Int,
    private val onTabSelected: (Int) -> Unit,
    private val vpnManager: RealVPNManager,
    private val onBack: () -> Unit,
    private val onSettingsClick: () -> Unit,
    private val onRetry: () -> Unit,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, state: String) {
        when (state) {
            "servers" -> {
                val servers = serversState.value
                val selectedServer = selectedServerState.value
                val connectedServer = connectedServerState.value
                // Keyed on isConnected and the connection objects so the captured isConnected
                // stays current; a lambda remembered once would keep the first value. Picking a
                // server always saves it and marks it selected. When connected, it also reconnects
                // to that server with the current filters, or Defaults.DEFAULT when none are set,
                // and records it as connected. The server list flag is then cleared in every case.
                val onServerSelected = remember(repository, isConnected, vpnConnection) {
                    { server: Server ->
                        repository.saveSelectedServer(server)
                        selectedServerState.value = server
                        if (isConnected) {
                            // reconnect is launched in a new main-thread scope, so
                            // connectedServerState and the show flag below are updated at once,
                            // before the reconnect finishes.
                            CoroutineScope(Dispatchers.Main).launch {
                                vpnConnection.reconnect(server, filterSettingsState.value ?: Defaults.DEFAULT)
                            }
                            connectedServerState.value = server
                        }
                        showServersState.value = false
                    }
                }
                // toggleFavorite receives the current list and its returned list replaces
                // serversState, so the screen redraws from the new list.
                val onFavoriteToggle = remember(favoritesStore) {
                    { server: Server ->
                        serversState.value = favoritesStore.toggleFavorite(server, serversState.value)
                    }
                }
                val onServersBack = remember { { showServersState.value = false } }
                ServersScreen(
                    servers,
                    selectedServer,
                    connectedServer,
                    isPremium,
                    onUpgradeClick,
                    onServerSelected,
                    onFavoriteToggle,
                    onServersBack,
                    onConnect,
                )
            }

            "security" -> {
                val onSecurityBack = remember { { showSecurityState.value = false } }
                val onSettingsChange = remember {
                    { settings: FilterSettings -> filterSettingsState.value = settings }
                }
                // Applying settings reconnects only while connected, using the connected server,
                // or the selected one if nothing is recorded as connected; with neither set
                // nothing happens. The applied settings are passed straight to reconnect,
                // independent of filterSettingsState, which onSettingsChange updates separately.
                val onSettingsApplied = remember(isConnected, vpnConnection) {
                    { settings: FilterSettings ->
                        if (isConnected) {
                            val server = connectedServerState.value ?: selectedServerState.value
                            if (server != null) {
                                CoroutineScope(Dispatchers.Main).launch { vpnConnection.reconnect(server, settings) }
                            }
                        }
                    }
                }
                // A null filterSettingsState is shown as Defaults.DEFAULT.
                SecuritySettingsScreen(
                    onSecurityBack,
                    isPremium,
                    onUpgradeClick,
                    onSettingsChange,
                    onSettingsApplied,
                    filterSettingsState.value ?: Defaults.DEFAULT,
                )
            }

            else -> {
                Column(modifier = Modifier.fillMaxSize()) {
                    // weight(1f) gives the tab area all the height left over after the bottom bar.
                    Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
                        val transitionSpec = remember<AnimatedContentTransitionScope<Int>.() -> ContentTransform> {
                            { fadeIn() togetherWith fadeOut() }
                        }
                        // During the fade both the outgoing and the incoming tab are composed, and
                        // each gets its own tab index from the content lambda, which is why
                        // MainTabContent receives tab rather than activeTab.
                        AnimatedContent(
                            targetState = activeTab,
                            transitionSpec = transitionSpec,
                            label = "tab_content",
                        ) { tab ->
                            MainTabContent(
                                repository,
                                onTabSelected,
                                isPremium,
                                onUpgradeClick,
                                vpnManager,
                                onConnect,
                                onBack,
                                onSettingsClick,
                                onRetry,
                                selectedServerState,
                                connectedServerState,
                                showServersState,
                                filterSettingsState,
                                showSecurityState,
                            )(this, tab)
                        }
                    }
                    // Selecting a tab only calls onTabSelected; the new activeTab arrives through
                    // the constructor on the next composition.
                    BottomBar(selectedIndex = activeTab, onTabSelected = onTabSelected)
                }
            }
        }
    }
}
