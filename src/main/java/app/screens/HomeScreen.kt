/*
 * Builds the home screen as a full-size map with a control column drawn over it. HomeScreen takes
 * its state as State and MutableState holders plus sizing values from its caller. Content reads
 * those holders during composition, so changes to them redraw the parts that use them. The map
 * click handler and the connect button's action are both built from the same settings, context,
 * state holders, view model, repository and onConnect callback. The top row and the server card
 * route taps through NavigationCallback, and the status card appears only while statusText holds a
 * message.
 */
package app.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.map.OsmDroidMap
import app.vpn.Server
import app.tunnel.ConnectionState
import app.tunnel.RealVPNManager
import app.tunnel.VpnConnection
import app.settings.FilterSettings
import app.auth.navigation.NavigationCallback
import app.util.FloatUtils
import app.ui.theme.ThemeToggleButton

/**
 * Holds no state of its own. connected, lastLocation, statusText and refreshing are MutableState
 * holders owned by the caller, and selectedLocation and uiState are read-only State. connected,
 * lastLocation and statusText are handed on as the same holder objects to the handlers built in
 * Content.
 */
class HomeScreen(
        private val darkTheme: Boolean,
        private val viewModel: RealVPNManager,
        private val onConnect: () -> Unit,
        private val repository: VpnConnection,
        private val settings: FilterSettings,
        private val context: Context,
        private val selectedLocation: State<Server?>,
        private val horizontalPadding: Dp,
        private val sizeScale: Float,
        private val lastLocation: MutableState<Server?>,
        private val connected: MutableState<Boolean>,
        private val statusText: MutableState<String?>,
        private val onItemSelected: (String) -> Unit,
        private val buttonScale: Float,
        private val onThemeToggle: () -> Unit,
        private val chartSize: Dp,
        private val spacerHeight: Dp,
        private val refreshing: MutableState<Boolean>,
        private val uiState: State<ConnectionState>
) {
    @Composable
    fun Content() {
        // Box children are drawn in order, so the map added first sits underneath the Column that
        // follows, and the controls overlay it.
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // Falls back to lastLocation when the user has no current selection; if both are null
            // the map receives null.
            val mapSelected = selectedLocation.value ?: lastLocation.value
            val mapConnected = connected.value
            // Built afresh on each composition from the same nine arguments, in the same order, as
            // InitAction further down, so a map click and the connect button work from the same
            // state holders.
            val mapOnMapClick =
                    EventHandler(
                            settings,
                            context,
                            connected,
                            lastLocation,
                            statusText,
                            selectedLocation,
                            viewModel,
                            repository,
                            onConnect,
                    )
            // fillMaxSize and matchParentSize both make the map cover the whole Box; connected
            // reaches it as the plain Boolean read above.
            OsmDroidMap(
                    selected = mapSelected,
                    connected = mapConnected,
                    darkTheme = darkTheme,
                    modifier = Modifier.fillMaxSize().matchParentSize(),
                    onMapClick = mapOnMapClick
            )

            // Bottom padding is sizeScale * 0.06 with bounds 40 and 60 passed to FloatUtils.clamp,
            // and the navigation bar inset is added after it; a sizeScale of 800 gives 48 dp,
            // while 500 gives a raw 30 that falls below the lower bound.
            Column(
                    modifier =
                            Modifier.fillMaxSize()
                                    .padding(horizontal = horizontalPadding)
                                    .padding(
                                            bottom =
                                                    FloatUtils.clamp(
                                                                    sizeScale * 0.06f,
                                                                    40f,
                                                                    60f
                                                            )
                                                            .dp
                                    )
                                    .windowInsetsPadding(WindowInsets.navigationBars),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
            ) {
                // Padding by the system bar insets gives this empty spacer its height from those
                // insets, which keeps the header row clear of the status bar.
                Spacer(Modifier.windowInsetsPadding(WindowInsets.systemBars))
                // Vertical padding is sizeScale * 0.02 with bounds 12 and 20, so a sizeScale of
                // 800 gives 16 dp; SpaceBetween pushes the settings button to the start and the
                // language and theme group to the end.
                Row(
                        modifier =
                                Modifier.fillMaxWidth()
                                        .padding(
                                                vertical =
                                                        FloatUtils.clamp(
                                                                        sizeScale * 0.02f,
                                                                        12f,
                                                                        20f
                                                                )
                                                                .dp
                                        ),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                ) {
                    // The button side is buttonScale * 0.12 with bounds 44 and 56, so a
                    // buttonScale of 400 gives 48 dp; the callback carries the integer 1, while
                    // the server card below passes 2 to the same onItemSelected.
                    IconButton(
                            onClick = NavigationCallback(onItemSelected, 1),
                            modifier =
                                    Modifier.size(
                                            FloatUtils.clamp(buttonScale * 0.12f, 44f, 56f).dp
                                    )
                    ) {
                        SettingsIconButton(buttonScale, darkTheme)
                    }
                    // Keeps the language switcher and theme toggle together at the row's end, 8 dp
                    // apart.
                    Row(
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.CenterVertically
                    ) {
                        languageSwitcherDropdownDefault(darkTheme, context)
                        ThemeToggleButton(darkTheme = darkTheme, onToggle = onThemeToggle)
                    }
                }

                // Status text
                statusText.value?.let { message ->
                    Card(
                            modifier =
                                    Modifier.fillMaxWidth()
                                            .padding(
                                                    horizontal = horizontalPadding,
                                                    vertical =
                                                            FloatUtils.clamp(
                                                                            sizeScale * 0.01f,
                                                                            6f,
                                                                            12f
                                                                    )
                                                                    .dp
                                            ),
                            colors =
                                    CardDefaults.cardColors(
                                            containerColor =
                                                    if (darkTheme) Color(0xFF546E7A).copy(alpha = 0.85f)
                                                    else Color(0xFF78909C).copy(alpha = 0.2f)
                                    )
                    ) {
                        // The result of HomeStatusText is invoked with this, the ColumnScope
                        // receiver of the Card's content lambda, so the message is laid out inside
                        // the card.
                        HomeStatusText(darkTheme, horizontalPadding, buttonScale, message)(this)
                    }
                }

                // Main content area: center content in remaining space
                Box(
                        modifier = Modifier.weight(1f).fillMaxSize(),
                        contentAlignment = Alignment.Center
                ) {
                    // The Box around this column takes weight 1f in the outer Column, so this
                    // group is centered in whatever height is left after the header row and the
                    // optional status card.
                    Column(
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Connection status text at top (localized)
                        val connectionStatus =
                                if (connected.value) context.getString(R.string.status_protected)
                                else stringResource(R.string.connection_ready)
                        // When not connected, the text is white in dark theme and black in light
                        // theme, each at 70 percent alpha.
                        val statusColor =
                                if (connected.value) Color(0xFF4CAF50) // Connected green
                                else (if (darkTheme) Color.White else Color.Black).copy(alpha = 0.7f)
                        // Font size is buttonScale * 0.035 within 12 and 16, so a buttonScale of
                        // 400 gives 14 sp.
                        Text(
                                text = connectionStatus,
                                color = statusColor,
                                fontSize = FloatUtils.clamp(buttonScale * 0.035f, 12f, 16f).sp,
                                fontWeight = FontWeight.Medium,
                                letterSpacing = 1.2.sp
                        )

                        // Gap of sizeScale * 0.025 within 16 and 24, for example 20 dp for a
                        // sizeScale of 800.
                        Spacer(modifier = Modifier.height(FloatUtils.clamp(sizeScale * 0.025f, 16f, 24f).dp))

                        // Reading connected, refreshing and uiState here ties the connect button
                        // to those holders, so a change to any of them recomposes this part with
                        // fresh values.
                        val isConnectedNow = connected.value
                        val isConnecting = refreshing.value
                        val currentState = uiState.value
                        // Gets the same nine arguments as the map's EventHandler, so the button
                        // and the map share the same state holders and callbacks.
                        val connectOnClick = InitAction(
                            settings,
                            context,
                            connected,
                            lastLocation,
                            statusText,
                            selectedLocation,
                            viewModel,
                            repository,
                            onConnect
                        )
                        // The button receives the three snapshots read above and is sized to
                        // chartSize, which the caller supplies.
                        connectButtonDefault(
                            isConnected = isConnectedNow,
                            isConnecting = isConnecting,
                            connectionState = currentState,
                            onClick = connectOnClick,
                            modifier = Modifier.size(chartSize)
                        )

                        // spacerHeight comes straight from the caller, unlike the clamped gaps
                        // computed in this method.
                        Spacer(modifier = Modifier.height(spacerHeight))

                        // Same fallback as the map: with no selection the card shows lastLocation,
                        // and hasUserSelection tells the card whether the server shown was picked
                        // explicitly or is that fallback.
                        val selectedServerState = selectedLocation.value ?: lastLocation.value
                        val hasUserSelection = selectedLocation.value != null
                        // Takes 90 percent of the column's width with 16 dp of space below, and
                        // taps call onItemSelected through NavigationCallback with the integer 2.
                        serverSelectionCardDefault(
                                selectedServer = selectedServerState,
                                hasUserSelection = hasUserSelection,
                                onClick = NavigationCallback(onItemSelected, 2),
                                modifier = Modifier.fillMaxWidth(0.9f).padding(bottom = 16.dp),
                                darkTheme = darkTheme,
                                buttonScale = buttonScale
                        )
                    }
                }
            }
        }
    }
}
