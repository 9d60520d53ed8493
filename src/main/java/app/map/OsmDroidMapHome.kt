package app.map

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.vpn.Server

/**
 * OsmDroidMap under the names the class HomeScreen passes: the marker is the selected server,
 * shown while connected; a marker tap reports "serverSelected:<id>" to [onMapClick].
 */
@Composable
fun OsmDroidMap(
    selected: Server?,
    connected: Boolean,
    darkTheme: Boolean,
    modifier: Modifier = Modifier,
    onMapClick: (String) -> Unit,
) = OsmDroidMap(
    server = selected,
    isVisible = true,
    isDark = darkTheme,
    modifier = modifier,
    onMarkerClick = { onMapClick("serverSelected:${it.serverId}") },
    showMarker = connected,
)
