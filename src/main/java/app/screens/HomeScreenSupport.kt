package app.screens

import android.content.Context
import android.net.VpnService
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.R
import app.settings.FilterSettings
import app.tunnel.ConnectionState
import app.tunnel.RealVPNManager
import app.tunnel.VpnConnection
import app.util.FloatUtils
import app.vpn.Server
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The start/stop path shared by the class HomeScreen's map events (EventHandler) and its connect
 * button (InitAction): connected → disconnect; else ask for the VPN consent (onConnect) when the
 * system has not granted it, otherwise connect to the chosen server (else the last one).
 */
internal fun toggleVpnConnection(
    settings: FilterSettings,
    context: Context,
    connected: MutableState<Boolean>,
    lastLocation: MutableState<Server?>,
    statusText: MutableState<String?>,
    selectedLocation: State<Server?>,
    viewModel: RealVPNManager,
    connection: VpnConnection,
    onConnect: () -> Unit,
) {
    if (connected.value) {
        connection.disconnect()
        connected.value = false
        return
    }
    if (VpnService.prepare(viewModel.context) != null) {
        onConnect()
        return
    }
    val server = selectedLocation.value ?: lastLocation.value
    statusText.value = null
    CoroutineScope(Dispatchers.Main).launch {
        val result = if (server != null) connection.connectToServer(server, settings)
        else connection.connect(context, settings, connection.publicState.value)
        if (result.isSuccess) {
            connected.value = true
            if (server != null) lastLocation.value = server
        } else {
            statusText.value = context.getString(R.string.connect_failed)
        }
    }
}

/** The connect button's `() -> Unit` form of the same toggle. */
internal fun InitAction(
    settings: FilterSettings,
    context: Context,
    connected: MutableState<Boolean>,
    lastLocation: MutableState<Server?>,
    statusText: MutableState<String?>,
    selectedLocation: State<Server?>,
    viewModel: RealVPNManager,
    connection: VpnConnection,
    onConnect: () -> Unit,
): () -> Unit = {
    toggleVpnConnection(settings, context, connected, lastLocation, statusText, selectedLocation, viewModel, connection, onConnect)
}

/** Settings gear of the class HomeScreen's header; size = scale * 0.06 held within 22..28 dp. */
@Composable
internal fun SettingsIconButton(scale: Float, dark: Boolean) {
    Icon(
        imageVector = Icons.Filled.Settings,
        contentDescription = stringResource(R.string.settings_title),
        tint = if (dark) Color.White else Color.Black,
        modifier = Modifier.size(FloatUtils.clamp(scale * 0.06f, 22f, 28f).dp),
    )
}

@Composable
internal fun languageSwitcherDropdownDefault(isDarkTheme: Boolean, context: Context) =
    LanguageSwitcherDropdown(isDarkTheme, context)

@Composable
internal fun connectButtonDefault(
    isConnected: Boolean,
    isConnecting: Boolean = false,
    connectionState: ConnectionState = ConnectionState.Disconnected,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) = ConnectButton(isConnected, isConnecting, connectionState, onClick, modifier)

/** The server card under the class HomeScreen's names; nothing is drawn before a server is known. */
@Composable
internal fun serverSelectionCardDefault(
    selectedServer: Server?,
    hasUserSelection: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    darkTheme: Boolean = false,
    buttonScale: Float,
) {
    if (selectedServer == null) return
    ServerSelectionCard(selectedServer, hasUserSelection, onClick, modifier, darkTheme, buttonScale.dp)
}
