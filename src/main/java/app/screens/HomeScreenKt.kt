/*
 * Builds a VPN home screen in Jetpack Compose and supplies the small composables it uses: a
 * language picker, a server card and a round connect button. The HomeScreen function reads screen
 * size and the tunnel's published state and server flows, then keeps several remembered states up
 * to date through LaunchedEffect blocks. It hands those same MutableState and State objects to the
 * class HomeScreen and calls its Content(), so writes made on either side reach one shared state.
 * The button's label and colour come from two sources: the published ConnectionState and a local
 * isConnecting flag that the effects set and clear. Public wrappers at the end expose the internal
 * composables and a Boolean state reader under fixed JVM names.
 */
@file:JvmName("HomeScreenKt")

package app.screens

import android.content.Context
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.coerceAtMost
import androidx.compose.ui.unit.coerceIn
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.settings.FilterSettings
import app.tunnel.ConnectionState
import app.tunnel.RealVPNManager
import app.tunnel.VpnConnection
import app.ui.theme.VPNTheme
import app.vpn.Server
import app.vpn2.SessionStore
import com.valtavo.ralnora.R
import com.yariksoffice.lingver.Lingver
import kotlinx.coroutines.delay

/**
 * Home screen: keeps the states below and draws the class HomeScreen (map, header with settings,
 * language and theme, status card, connect button, server card) with them. Button state comes from
 * two sources, the tunnel's published state and the local isConnecting flag, which the effects
 * below clear.
 */
@Composable
fun HomeScreen(
    currentServer: Server,
    previousServer: Server?,
    onServerChange: () -> Unit,
    onNavigate: (String) -> Unit,
    onDisconnect: () -> Unit,
    isDarkTheme: Boolean,
    onThemeToggle: () -> Unit,
    vpnManager: RealVPNManager,
    onVPNPermissionRequest: () -> Unit,
    vpnOptions: FilterSettings?,
    statusCallback: (Server?, Boolean) -> Unit = { _, _ -> }
) {
    // LocalContext is read during composition, so the same context backs the VpnConnection lookup,
    // the session calls and the class built at the end.
    val context = LocalContext.current

    // Connection state
    val vpnConnection = remember { VpnConnection.getInstance(context) }

    // Dynamic sizing based on screen dimensions
    val configuration = LocalConfiguration.current
    // Configuration sizes are in dp and follow the current orientation, so every size below is
    // recomputed when the screen rotates.
    val screenHeight = configuration.screenHeightDp.dp
    val screenWidth = configuration.screenWidthDp.dp
    val contentSize = screenWidth.coerceAtMost(screenHeight * 0.48f).coerceIn(170.dp, 230.dp)
    // A quarter of the screen height, kept within 120 to 280 dp: an 800 dp tall screen gives 200
    // dp, and a 400 dp one gives 100 dp, which is raised to 120 dp.
    val buttonSize = (screenHeight * 0.25f).coerceIn(120.dp, 280.dp)
    // Six percent of the width, kept within 16 to 32 dp: a 360 dp wide screen gives 21.6 dp, which
    // is already in range.
    val horizontalPadding = (screenWidth * 0.06f).coerceIn(16.dp, 32.dp)

    // State variables
    val isConnectingState = remember { mutableStateOf(false) }
    // The delegate and the state object are the same value, so the flag set here and the one
    // handed to the class always agree.
    var isConnecting by isConnectingState
    // remember has no key, so this keeps the first currentServer it saw; later values of the
    // parameter do not replace it unless something writes to this state.
    val selectedLocation = remember { mutableStateOf(currentServer) }
    val lastLocationState = remember { mutableStateOf<Server?>(null) }
    // Holds the last non-null server the tunnel published; the effect keyed on isConnecting clears
    // it when the manager has no server id.
    var lastLocation by lastLocationState
    val statusTextState = remember { mutableStateOf<String?>(null) }
    var statusText by statusTextState

    // The State object itself is kept as well as the delegate below, because the class receives
    // the object and reads its value later.
    val connectionStateValue = vpnConnection.publicState.collectAsState()
    val connectionState by connectionStateValue
    // The server the tunnel currently publishes, used below to confirm that a Connected state
    // really has a server.
    val connectedServer by vpnConnection.publicServer.collectAsState()

    // Listen for connection result
    LaunchedEffect(connectionState) {
        // A connect started by the button (the class's InitAction) shows as connecting until the
        // result below clears the flag.
        if (connectionState == ConnectionState.Connecting) isConnecting = true
        // This effect restarts on every change of connectionState, and any exception thrown while
        // the check is set up clears the flag in the catch below.
        try {
            // The callback runs when the future completes, which may be after the effect has
            // restarted. A failed check clears the flag so the button never stays stuck.
            java.util.concurrent.CompletableFuture.completedFuture(vpnManager.isConnected).whenComplete { connected, throwable ->
                if (throwable != null) {
                    // On an error the connect attempt counts as finished, so the button is enabled
                    // again.
                    isConnecting = false
                    return@whenComplete
                }
                // Connecting, Reconnecting and Disconnecting leave the flag as it is.
                when (connectionState) {
                    // For Connected, both the tunnel state and the manager must agree, and the
                    // tunnel must also publish a server. If either check fails, the flag stays set
                    // until a later state change.
                    ConnectionState.Connected -> {
                        if (connected == true && connectedServer != null) {
                            isConnecting = false
                        }
                    }
                    // Disconnected always ends an attempt, whether it failed or the user cancelled
                    // it.
                    ConnectionState.Disconnected -> {
                        isConnecting = false
                    }
                    else -> {}
                }
            }
        } catch (e: Exception) {
            // Failures are not reported to the user; clearing the flag is the only response.
            isConnecting = false
        }
    }

    // Pick up the server the VPN manager currently holds
    LaunchedEffect(vpnManager) {
        // The key is the manager instance, so this runs once for each manager passed in and not on
        // every recomposition.
        try {
            val freshServer = vpnManager.getCurrentServer()
            // The session is rewritten only when the manager reports a server that differs from
            // the one on screen, as judged by Server equality. A null result leaves everything
            // unchanged.
            if (freshServer != null && freshServer != currentServer) {
                // SessionStore is a singleton, so this update is seen by every reader of the
                // store, including the timer used below.
                SessionStore.getInstance().updateSession(
                    repository = vpnManager,
                    server = freshServer,
                    connectionState = vpnConnection.publicState
                )
            }
        } catch (e: Exception) {
            // Keep the current selection when the lookup fails
        }
    }

    // Wall-clock milliseconds recorded each time the tunnel publishes a server; null means no
    // active session.
    var connectedSince by remember { mutableStateOf<Long?>(null) }
    var currentServerId by remember { mutableStateOf<String?>(null) }
    // The timer is the same SessionStore singleton used above; remember only avoids fetching it on
    // every recomposition.
    val timer = remember { SessionStore.getInstance() }
    // Elapsed session time, recollected whenever the store's flow emits.
    val sessionElapsed by timer.elapsedFlow.collectAsState()

    // Clear the status message after a short delay
    LaunchedEffect(statusText) {
        // Each new message restarts the effect, so it stays visible for a full 1000 ms from its
        // own arrival. A message replaced after 600 ms does not shorten the next one.
        if (statusText != null) {
            delay(1000)
            statusText = null
        }
    }

    // Created and kept here, but the class built below does not receive it.
    val scrollState = rememberScrollState()

    // Update session timer based on connection state
    LaunchedEffect(isConnecting) {
        // A new connect attempt restarts the session timer from zero; the flag becoming false does
        // not touch it.
        if (isConnecting) {
            timer.reset()
        }
    }

    // Remember the last server the tunnel reported
    LaunchedEffect(Unit) {
        // Keyed on Unit, this collector lives as long as the screen is in the composition. Null
        // emissions are skipped, so the last server and its start time survive a disconnect until
        // the isConnecting effect clears them.
        vpnConnection.publicServer.collect { server ->
            if (server != null) {
                lastLocation = server
                connectedSince = System.currentTimeMillis()
            }
        }
    }

    // Refresh the server id once a connection attempt has finished
    LaunchedEffect(isConnecting) {
        // This also runs on first composition, because the flag starts false. A null id from the
        // manager means no session, so the saved location and start time are dropped.
        if (!isConnecting) {
            try {
                currentServerId = vpnManager.getCurrentServerID()
                if (currentServerId == null) {
                    lastLocation = null
                    connectedSince = null
                }
            } catch (e: Exception) {
                // Keep the previous values when the lookup fails
            }
        }
    }

    // The connected flag follows the tunnel's published state on every recomposition.
    val connected = remember { mutableStateOf(false) }
    // Written directly during composition, so the state handed to the class matches the tunnel's
    // state on every pass without waiting for an effect.
    connected.value = connectionState == ConnectionState.Connected

    // The theme wraps the whole screen, so the isDarkTheme parameter controls colours here and
    // inside the class.
    VPNTheme(darkTheme = isDarkTheme) {
        // A null vpnOptions is replaced by a default FilterSettings instance. Sizes go in as plain
        // dp floats, except buttonSize and the fixed 24.dp, which stay as Dp.
        HomeScreen(
            isDarkTheme, vpnManager, onVPNPermissionRequest, vpnConnection, vpnOptions ?: FilterSettings(), context,
            selectedLocation, horizontalPadding, screenHeight.value, lastLocationState, connected, statusTextState,
            onNavigate, screenWidth.value, onThemeToggle, buttonSize, 24.dp, isConnectingState, connectionStateValue
        ).Content()
    }
}

/**
 * Shows the current language's flag as a button and opens a menu of four languages. Picking one
 * sets the app locale through Lingver and closes the menu.
 */
@Composable
internal fun LanguageSwitcherDropdown(isDarkTheme: Boolean, context: Context) {
    var showLanguageMenu by remember { mutableStateOf(false) }
    // This is read on each recomposition; the menu marks whichever code Lingver reports at that
    // moment.
    val currentLanguage = Lingver.getInstance().getLanguage()

    // The codes must match what Lingver returns and what getFlagForLanguage knows. A current
    // language outside this list gets no check mark and shows the English flag.
    val languages = listOf(
        "en" to "English",
        "ja" to "日本語",
        "de" to "Deutsch",
        "fr" to "Français"
    )

    // Accent used to mark the selected language
    val accentColor = Color(0xFFFF6B35)

    // Language menu button with enhanced styling
    Box {
        // The button always shows a flag, because unknown codes fall back to the English one.
        val flagRes = getFlagForLanguage(currentLanguage)

        IconButton(
            onClick = { showLanguageMenu = true },
            modifier = Modifier
                .size(44.dp)

        ) {
            // The tint replaces the flag's own colours with a single colour on the button; the
            // menu flags below are not tinted.
            Image(
                painter = painterResource(id = flagRes),
                contentDescription = "Language",
                modifier = Modifier.size(42.dp),
                colorFilter = ColorFilter.tint(Color(0xFFFFEB3B)) // Yellow color
            )
        }

        // Language dropdown menu with improved styling
        DropdownMenu(
            expanded = showLanguageMenu,
            onDismissRequest = { showLanguageMenu = false },
            modifier = Modifier
                .background(
                    color = if (isDarkTheme) Color(0xFF2A2A2A) else Color.White
                )
        ) {
            // One menu item for each pair, in list order; the first value is the locale code and
            // the second is the label.
            languages.forEach { language ->
                val isSelected = language.first == currentLanguage
                // This shadows the button's flagRes with the flag for this item's language.
                val flagRes = getFlagForLanguage(language.first)

                DropdownMenuItem(
                    text = {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Image(
                                painter = painterResource(id = flagRes),
                                contentDescription = null,
                                modifier = Modifier.size(20.dp)
                            )
                            Spacer(modifier = Modifier.width(12.dp))
                            // The text has weight 1, and on the selected row the spacer also has
                            // weight 1. They split the free width equally, which pushes the check
                            // mark towards the right edge.
                            Text(
                                text = language.second,
                                color = if (isDarkTheme) Color.White else Color.Black,
                                modifier = Modifier.weight(1f)
                            )
                            // Check mark for selected language - moved towards right side
                            if (isSelected) {
                                Spacer(modifier = Modifier.weight(1f))
                                Box(
                                    modifier = Modifier
                                        .size(16.dp)
                                        .clip(CircleShape)
                                        .background(accentColor)
                                ) {
                                    // A 12 dp icon inside a 16 dp accent circle, so the tick shows
                                    // with a small ring of accent colour around it.
                                    Icon(
                                        imageVector = Icons.Filled.Check,
                                        contentDescription = "Selected",
                                        tint = Color.White,
                                        modifier = Modifier.size(12.dp)
                                    )
                                }
                            }
                        }
                    },
                    onClick = {
                        Lingver.getInstance().setLocale(context, language.first)
                        showLanguageMenu = false
                    }
                )
            }
        }
    }
}

/**
 * Pill-shaped card showing the server's flag, a localized country and city, and its ping when
 * positive. Every size scales with screenWidth within fixed bounds. On a 360 dp screen, padding is
 * 14.4 dp raised to 16, the flag 28.8 dp raised to 32, the text 14.4 raised to 16 sp, the arrow
 * 21.6 dp raised to 24 and the spacer 10.8 dp raised to 12.
 */
@Composable
internal fun ServerSelectionCard(
    currentServer: Server,
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    isConnected: Boolean = false,
    screenWidth: Dp,
) {
    // Used only to look up the country and city strings in the current locale.
    val context = LocalContext.current
    // Dynamic sizing based on screen dimensions
    val horizontalPadding = (screenWidth * 0.04f).coerceIn(16.dp, 24.dp)

    // Dynamic sizing for flag
    val flagSize = (screenWidth * 0.08f).coerceIn(32.dp, 40.dp)

    // Dynamic text size for country name
    val countryTextSize = (screenWidth * 0.04f).coerceIn(16.dp, 20.dp).value.sp

    // Dynamic arrow size
    val arrowSize = (screenWidth * 0.06f).coerceIn(24.dp, 32.dp)

    // Reduced card height
    val cardHeight = 64.dp

    // Dynamic spacer
    val spacerWidth = (screenWidth * 0.03f).coerceIn(12.dp, 20.dp)

    // clickable is applied before background, so the whole card, not just its content, takes taps.
    // RoundedCornerShape(50) is 50 percent, which rounds the ends into a pill.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = cardHeight)
            .clickable { onClick() }
            .background(
                color = Color.Black.copy(alpha = 0.3f),
                shape = RoundedCornerShape(50)
            )
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = cardHeight)
                .padding(horizontalPadding),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // Left side: Flag + Country info
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Country flag
                val flagRes = when (currentServer.country.lowercase()) {
                    "united states", "us" -> R.drawable.united_states
                    "france", "fr" -> R.drawable.flag_fr
                    "germany", "de" -> R.drawable.germany
                    "japan", "jp" -> R.drawable.flag_jp
                    "united kingdom", "uk", "gb" -> R.drawable.united_kingdom
                    "canada", "ca" -> R.drawable.canada
                    "australia", "au" -> R.drawable.australia
                    "ireland", "ie" -> R.drawable.ireland
                    "hong kong", "hk" -> R.drawable.china
                    "singapore", "sg" -> R.drawable.singapore
                    "uae", "ae", "united arab emirates" -> R.drawable.united_arab_emirates
                    "netherlands", "nl" -> R.drawable.netherlands
                    "spain", "es" -> R.drawable.flag_es
                    "in", "india" -> R.drawable.india
                    "it", "italy" -> R.drawable.italy
                    "ch", "switzerland" -> R.drawable.switzerland
                    else -> R.drawable.flag_fr
                }

                // Color.Unspecified draws the flag with its own colours and no tint.
                Icon(
                    painter = painterResource(id = flagRes),
                    contentDescription = "${currentServer.country} flag",
                    modifier = Modifier.size(flagSize),
                    tint = Color.Unspecified
                )

                Spacer(modifier = Modifier.width(spacerWidth))

                // Country and city info
                Column(
                    verticalArrangement = Arrangement.Center
                ) {
                    // Localize country name
                    val localizedCountry = try {
                        // Codes are matched exactly as uppercase; a code in any other case, or an
                        // unknown code, is shown as given. If a resource lookup throws, the raw
                        // code is shown instead.
                        when (currentServer.countryCode) {
                            "FR" -> context.getString(R.string.country_fr)
                            "US" -> context.getString(R.string.country_us)
                            "DE" -> context.getString(R.string.country_de)
                            "JP" -> context.getString(R.string.country_jp)
                            "GB" -> context.getString(R.string.country_gb)
                            "CA" -> context.getString(R.string.country_ca)
                            "AU" -> context.getString(R.string.country_au)
                            "IE" -> context.getString(R.string.country_ie)
                            "HK" -> context.getString(R.string.country_hk)
                            "SG" -> context.getString(R.string.country_sg)
                            "AE" -> context.getString(R.string.country_ae)
                            "NL" -> context.getString(R.string.country_nl)
                            "ES" -> context.getString(R.string.country_es)
                            "IN" -> context.getString(R.string.country_in)
                            "IT" -> context.getString(R.string.country_it)
                            "CH" -> context.getString(R.string.country_ch)
                            else -> currentServer.countryCode
                        }
                    } catch (e: Exception) {
                        // Falls back to the code itself, so the card always has some country text.
                        currentServer.countryCode
                    }

                    // Localize city name
                    val localizedCity = try {
                        // City names are lowercased before matching, so "Paris" and "PARIS" both
                        // map to the same string, and any other name is shown unchanged.
                        when (currentServer.city.lowercase()) {
                            "beauharnois" -> context.getString(R.string.city_beauharnois)
                            "gravelines" -> context.getString(R.string.city_gravelines)
                            "limburg" -> context.getString(R.string.city_limburg)
                            "new york" -> context.getString(R.string.city_new_york)
                            "los angeles" -> context.getString(R.string.city_los_angeles)
                            "palo alto" -> context.getString(R.string.city_palo_alto)
                            "paris" -> context.getString(R.string.city_paris)
                            "sydney" -> context.getString(R.string.city_sydney)
                            "osaka" -> context.getString(R.string.city_osaka)
                            "amsterdam" -> context.getString(R.string.city_amsterdam)
                            "dubai" -> context.getString(R.string.city_dubai)
                            "dublin" -> context.getString(R.string.city_dublin)
                            "hong kong" -> context.getString(R.string.city_hong_kong)
                            "london" -> context.getString(R.string.city_london)
                            "madrid" -> context.getString(R.string.city_madrid)
                            "miami" -> context.getString(R.string.city_miami)
                            "milan" -> context.getString(R.string.city_milan)
                            "mumbai" -> context.getString(R.string.city_mumbai)
                            "singapore" -> context.getString(R.string.city_singapore)
                            "geneva" -> context.getString(R.string.city_geneva)
                            else -> currentServer.city
                        }
                    } catch (e: Exception) {
                        currentServer.city
                    }

                    // Country and city share one line; long names are cut with an ellipsis rather
                    // than wrapping.
                    Text(
                        text = "$localizedCountry, $localizedCity",
                        color = Color.White,
                        fontWeight = FontWeight.Bold,
                        fontSize = countryTextSize,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    
                    // A ping of zero or less is treated as unknown and hidden. When shown, it is
                    // three quarters of the name size, for example 16 sp becomes 12 sp.
                    if (currentServer.ping > 0) {
                        Text(
                            text = "${currentServer.ping}ms",
                            color = Color.White.copy(alpha = 0.7f),
                            fontSize = (countryTextSize.value * 0.75f).sp,
                            fontWeight = FontWeight.Normal
                        )
                    }
                }
            }

            // Right side: Arrow indicator
            Icon(
                imageVector = Icons.Default.KeyboardArrowRight,
                contentDescription = "Select server",
                tint = Color.White.copy(alpha = 0.7f),
                modifier = Modifier.size(arrowSize)
            )
        }
    }
}

/**
 * Round button whose colour, label and clickability come from isConnected, isConnecting and the
 * published connectionState. Each tap briefly shrinks it with a spring animation.
 */
@Composable
internal fun ConnectButton(
    isConnected: Boolean,
    isConnecting: Boolean = false,
    connectionState: ConnectionState = ConnectionState.Disconnected,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current

    // Checks run in order, so isConnected beats isConnecting, and isConnecting beats the
    // Disconnecting colour.
    val buttonColor = when {
        isConnected -> Color(0xFF4CAF50)
        isConnecting -> Color(0xFFFFA726)
        connectionState == ConnectionState.Disconnecting -> Color(0xFFFF5722)
        else -> Color(0xFFFF6C36)
    }

    // Press state for scaling animation
    var isPressed by remember { mutableStateOf(false) }
    // The spring overshoots a little going to 0.95 and coming back to 1, which gives the bouncy
    // press.
    val scale by animateFloatAsState(
        targetValue = if (isPressed) 0.95f else 1f,
        animationSpec = spring(
            dampingRatio = Spring.DampingRatioMediumBouncy,
            stiffness = Spring.StiffnessLow
        ),
        label = "buttonScale"
    )

    // Modern shadow/glow effect
    val shadowElevation = if (isPressed) 8.dp else 12.dp
    // The shadow takes the button's colour at 30 percent alpha, so the glow changes with the
    // state.
    val glowColor = buttonColor.copy(alpha = 0.3f)

    // Modifier order matters here: scale applies to everything, and clip comes before background
    // and clickable, so only the circle is painted and only the circle takes taps. Clicks are off
    // while connecting or disconnecting.
    Box(
        modifier = modifier
            .scale(scale)
            .shadow(
                elevation = shadowElevation,
                shape = CircleShape,
                ambientColor = glowColor,
                spotColor = glowColor
            )
            .clip(CircleShape)
            .background(buttonColor)
            .clickable(
                enabled = !isConnecting && connectionState != ConnectionState.Disconnecting,
                onClick = {
                    isPressed = true
                    onClick()
                }
            )
            .padding(4.dp), // Slight inner padding for elegance
        contentAlignment = Alignment.Center
    ) {
        // Status text in the center instead of loading indicator
        Text(
            text = when {
                // Disconnecting is checked ahead of isConnecting, so a tunnel that is shutting
                // down shows that label even while the local flag is set.
                isConnected && connectionState != ConnectionState.Disconnecting -> stringResource(R.string.connected)
                connectionState == ConnectionState.Disconnecting -> stringResource(R.string.disconnecting)
                // With the flag set, the label follows the tunnel state, and any state not listed
                // reads as connecting.
                isConnecting -> when (connectionState) {
                    ConnectionState.Connecting -> stringResource(R.string.connecting)
                    ConnectionState.Disconnecting -> stringResource(R.string.disconnecting)
                    ConnectionState.Reconnecting -> stringResource(R.string.reconnecting)
                    else -> stringResource(R.string.connecting)
                }
                else -> stringResource(R.string.tap_to_connect)
            },
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            color = Color.White,
            letterSpacing = 1.2.sp
        )
    }

    // Enhanced press animation with improved timing
    LaunchedEffect(isPressed) {
        // The flag drops after 100 ms, and the scale animation then springs back to full size.
        if (isPressed) {
            delay(100)
            isPressed = false
        }
    }
}

/**
 * Maps a Lingver language code to its flag drawable; codes other than the four listed get the
 * English flag.
 */
private fun getFlagForLanguage(languageCode: String): Int {
    return when (languageCode) {
        "en" -> R.drawable.flag_en
        "ja" -> R.drawable.flag_jp
        "de" -> R.drawable.flag_de
        "fr" -> R.drawable.flag_fr
        else -> R.drawable.flag_en // Default to English flag
    }
}

// ---- Java facade: the restart lambdas StatusCard, ToggleRowCallSite and ConnectionStatusUpdater ----

@Composable
fun showConnectButton(
    isConnected: Boolean,
    isConnecting: Boolean = false,
    connectionState: ConnectionState = ConnectionState.Disconnected,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) = ConnectButton(isConnected, isConnecting, connectionState, onClick, modifier)

/**
 * Forwards its arguments unchanged to ServerSelectionCard, so callers get its defaults; the
 * JvmName keeps the JVM method name fixed.
 */
@Composable
@JvmName("showServerSelectionCard")
fun showServerSelectionCard(
    currentServer: Server,
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    isConnected: Boolean = false,
    screenWidth: Dp,
) = ServerSelectionCard(currentServer, enabled, onClick, modifier, isConnected, screenWidth)

/** Value of a delegated Boolean state (the lowered delegate getter). */
fun readBooleanState(state: MutableState<Boolean>): Boolean = state.value
