/*
 * Wraps list rows as small classes that capture their inputs at construction and draw them in
 * Content(). Server rows delegate to ServerItemRow; the settings header reads a string resource
 * through the held Context.
 */
package app.screens

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.tunnel.ConnectionState
import app.vpn.Server

/** One row of ListContentBuilder's server list: ServerItemRow for [server]. */
class ServerListItem(
    private val server: Server,
    private val selectedServer: Server?,
    private val connectedServer: Server?,
    private val isEnabled: Boolean,
    private val onServerClick: (Server) -> Unit,
    private val onServerInfo: (Server) -> Unit,
) {
    @Composable
    fun Content() {
        // Selection and connection are both matched by serverId. A null selectedServer or
        // connectedServer therefore leaves the row unselected or unconnected.
        ServerItemRow(
            server = server,
            isSelected = server.serverId == selectedServer?.serverId,
            isConnected = server.serverId == connectedServer?.serverId,
            isEnabled = isEnabled,
            onServerClick = onServerClick,
            onServerInfo = onServerInfo,
        )
    }
}

/** Header of ListContentBuilder's settings list: the tunnel settings title. */
class SettingsHeaderItem(private val context: Context) {
    @Composable
    fun Content() {
        Text(
            text = context.getString(R.string.tunnel_settings),
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.fillMaxWidth().padding(16.dp),
        )
    }
}

/**
 * Options of ListContentBuilder's settings list: the selected server row, marked connected while
 * the tunnel is up; tapping it selects it (and [dismiss] keeps it disabled).
 */
class SettingsOptionsItem(
    private val context: Context,
    private val connectionState: MutableState<ConnectionState>,
    private val configLoader: MutableState<Any?>,
    private val selectedServer: MutableState<Server?>,
    private val enableShadowsocks: MutableState<Boolean>,
    private val dismiss: Boolean,
) {
    @Composable
    fun Content() {
        // The row shows whatever selectedServer holds now. Reading the MutableState here makes the
        // column recompose when the selection changes.
        Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
            val server = selectedServer.value
            // With no selected server, only the servers_empty text is drawn in place of a row.
            if (server == null) {
                Text(context.getString(R.string.servers_empty))
            } else {
                // The row is always marked selected and has no info action. A click writes the
                // tapped server back into the same selectedServer state; dismiss = true disables
                // the row.
                ServerItemRow(
                    server = server,
                    isSelected = true,
                    isConnected = connectionState.value == ConnectionState.Connected,
                    isEnabled = !dismiss,
                    onServerClick = { selectedServer.value = it },
                    onServerInfo = null,
                )
            }
        }
    }
}
