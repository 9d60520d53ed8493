/*
 * Renders a Column of two radio options that choose the split-tunnel ConnectionMode, INCLUDE or
 * EXCLUDE, each marked selected when mode's current value matches it. The class implements a
 * composable () -> Unit, so an instance can be passed directly wherever composable content is
 * expected.
 */
package app.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.R
import app.tunnel.ConnectionMode
import app.tunnel.VpnConnection
import app.vpn2.SplitTunnelManager

class SplitTunnelingContent(
    private val context: Context,
    private val viewModel: SplitTunnelManager,
    private val hasAccess: Boolean,
    private val callbacks: VpnConnection,
    private val mode: State<ConnectionMode>,
    private val dialogState: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Tunnel mode selection
        Column(
            modifier = Modifier.Companion,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Companion.Start
        ) {

            // Every click writes dialogState: true without access and false with it. Only with
            // access does the click set the mode on SplitTunnelManager and then call modeSubnets.
            SettingsComponents.showRadioOption(
                title = context.getString(R.string.include_only),
                subtitle = context.getString(R.string.only_include_selected_apps),
                selected = mode.value == ConnectionMode.INCLUDE,
                onClick = {
                    dialogState.value = !hasAccess
                    if (hasAccess) {
                        // The selected flag reads mode, not this call, so the radio moves only
                        // once that state holds the new value.
                        viewModel.setMode(ConnectionMode.INCLUDE)
                        callbacks.modeSubnets()
                    }
                }
            )

            Spacer(Modifier.height(8.dp))

            SettingsComponents.showRadioOption(
                title =context.getString(R.string.exclude),
                subtitle = context.getString(R.string.exclude_selected_apps_from_vpn),
                selected = mode.value == ConnectionMode.EXCLUDE,
                onClick = {
                    dialogState.value = !hasAccess
                    if (hasAccess) {
                        // Mirrors the include branch with EXCLUDE, in the same order: setMode
                        // first, then modeSubnets.
                        viewModel.setMode(ConnectionMode.EXCLUDE)
                        callbacks.modeSubnets()
                    }
                }
            )
        }
    }
}
