/*
 * Runs a zero-argument action chosen by kind. With kind 0, it reads a set of package names from
 * checked and writes it into the manager's appsState. It then maps the manager's connection mode
 * to a routing mode and passes a RoutingRule to the settings repository. With kind 1 it sets
 * INCLUDE, and with any other value it sets EXCLUDE; both reset checked to false. In every branch,
 * when dismissOnDone is true, startPeriodicTask is called on onDone if it is not null.
 */
package app.screens

import androidx.compose.runtime.MutableState
import routing.RoutingMode
import routing.RoutingRule
import app.tunnel.ConnectionMode
import app.tunnel.VpnConnection
import app.vpn2.SplitTunnelManager

class SplitTunnelingClickAction(
    val viewModel: SplitTunnelManager,
    val dismissOnDone: Boolean,
    val onDone: VpnConnection?,
    val checked: MutableState<Any?>,
    val kind: Int
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> {
                // In kind 0, checked.value must hold a Set, otherwise the cast throws
                // ClassCastException.
                @Suppress("UNCHECKED_CAST")
                val savedPrefs = (checked.value as Set<String>).apply { toString() }
                val appsReference = viewModel.appsState
                (savedPrefs).let { newSelections ->
                    appsReference.value = newSelections
                }
                val saveRoutingMode = when (viewModel.modeState.value) {
                    ConnectionMode.INCLUDE -> RoutingMode.INCLUDE
                    ConnectionMode.EXCLUDE -> RoutingMode.EXCLUDE
                    else -> throw NoWhenBranchMatchedException()
                }
                val rule = RoutingRule(
                    mode = saveRoutingMode,
                    packages = if (viewModel.enabledState.value) appsReference.value else emptySet()
                )
                viewModel.settingsRepository.applyConfig(rule)
                if (!dismissOnDone) return
                onDone?.startPeriodicTask()
            }

            1 -> {
                viewModel.setMode(ConnectionMode.INCLUDE)
                checked.value = false
                if (!dismissOnDone) return
                onDone?.startPeriodicTask()
            }

            else -> {
                viewModel.setMode(ConnectionMode.EXCLUDE)
                checked.value = false
                if (!dismissOnDone) return
                onDone?.startPeriodicTask()
            }
        }
    }
}
