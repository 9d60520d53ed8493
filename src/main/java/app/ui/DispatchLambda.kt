/*
 * A two-argument function object whose index picks the action. Index 0 stores a pending server and
 * filters on the MainActivity target and opens the VPN consent screen when consent is missing.
 * Index 2 looks up a server by id and writes it into the MutableState target. Any other index does
 * nothing and returns Unit.
 */
package app.ui

import android.net.VpnService
import androidx.compose.runtime.MutableState
import app.settings.FilterSettings
import app.settings.Defaults
import app.vpn.Server
import com.valtavo.ralnora.MainActivity

@Suppress("unused")
class DispatchLambda(val target: Any, val index: Int) : (Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?): Any? = when (index) {
        0 -> {
            val server = p1 as Server?; val filter = p2 as FilterSettings?; val activity = target as MainActivity
            // The pair is set only when both are given; if either is null both are cleared, so it
            // is never half set.
            if (server != null && filter != null) { activity.pendingServer = server; activity.pendingFilters = filter }
            else { activity.pendingServer = null; activity.pendingFilters = null }
            val prepIntent = VpnService.prepare(activity.vpnManager.context); if (prepIntent != null) activity.startActivityLauncher.launch(prepIntent)
            Unit
        }
        2 -> {
            val value = p1 as String
            val newId = p2 as String
            val found = Defaults.servers.firstOrNull { it.serverId == newId }
            // An id with no matching server leaves the state as it was.
            if (found != null) { @Suppress("UNCHECKED_CAST") val s = target as MutableState<Server>; s.value = found }
            Unit
        }
        else -> Unit
    }
}
