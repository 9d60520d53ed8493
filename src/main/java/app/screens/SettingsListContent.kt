/*
 * Fills a lazy list with the split-tunneling settings screen: an info item, a divider and the main
 * toggle item always appear, and the rest only while showDetails is true. That rest adds the
 * option controls, a search field, a selection count, one row per app and a closing item. All
 * state comes from the constructor, so the caller owns it, and the items share the same
 * selected-app set and app list.
 */
package app.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import app.tunnel.ConnectionMode
import app.tunnel.VpnConnection
import app.vpn2.SplitTunnelManager

class SettingsListContent(
    val context: Context,
    val isDarkTheme: Boolean,
    val viewModel: SplitTunnelManager,
    val isEnabled: Boolean,
    val vpnConnection: VpnConnection,
    val showDetails: State<Boolean>,
    val currentVpnStatus: Color,
    val appName: State<ConnectionMode>,
    val expandedCategories: MutableState<Boolean>,
    val selectedSplitApp: MutableState<Set<String>>,
    val filteredApps: Boolean,
    val searchQuery: MutableState<String>,
    val apps: State<List<SplitTunnelAppUiModel>>,
    val searchExpandLevel: Color,
) : (LazyListScope) -> Unit {

    /**
     * Reading showDetails.value here makes the list content run again when it changes, which adds
     * or removes the detail items.
     */
    override fun invoke(scope: LazyListScope) {
        scope.item { SplitTunnelingInfoItem(context, isDarkTheme) }
        scope.item { SplitTunnelingDivider2() }
        scope.item {
            SplitTunnelingItem(
                viewModel, isEnabled, vpnConnection, context, showDetails, isDarkTheme, currentVpnStatus,
                appName, expandedCategories
            )(this)
        }
        // The remaining sections are only shown while the details state is on
        if (showDetails.value) {
            scope.item { SplitTunnelingDivider3() }
            scope.item {
                SplitTunnelingButton(viewModel, selectedSplitApp, isEnabled, vpnConnection, filteredApps, context)(this)
            }
            scope.item { SplitTunnelingOptionsDivider() }
            scope.item(content = OutlinedTextFieldLambda(context, searchQuery, isDarkTheme))
            scope.item { SplitTunnelingListDivider() }
            scope.item(content = SelectionCountLambda(context, isDarkTheme, currentVpnStatus, apps, selectedSplitApp))
            // Each app row is keyed by its package name, so rows keep their identity and state
            // when the list is filtered or reordered; the keys must be unique, because a duplicate
            // package name makes the lazy list throw.
            scope.items(
                count = apps.value.size,
                key = { index -> apps.value[index].packageName },
            ) { index ->
                SplitTunnelingItem2(
                    index, selectedSplitApp, apps, isDarkTheme, searchExpandLevel, context, currentVpnStatus
                )
            }
            scope.item { SplitTunnelingButton2() }
        }
    }
}
