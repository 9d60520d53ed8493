/*
 * Holds the navigation state for the VPN area and renders whichever screen that state selects. Two
 * boolean flags choose between the main, servers and security screens, and the resulting screen
 * name drives an AnimatedContent that crossfades to the content built by MainStateContent. The
 * shared singletons are fetched once per composition, and the connection's public state and server
 * flows are collected; all of these are passed down together with the flags. Back presses go to a
 * remembered action built from the flags and the current tab, while interception is enabled.
 * ServerItem draws one server row, using getPingColor and SignalStrengthIndicator to turn a ping
 * into a label, a color and a bar count; getLoadColor maps a load value onto the same kind of
 * three-step scale.
 */
package app.auth.navigation

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.screens.loadSecuritySettings
import app.settings.Defaults
import app.settings.FilterSettings
import app.tunnel.VpnConnection
import kotlinx.coroutines.CoroutineScope
import app.tunnel.ConnectionState
import app.tunnel.RealVPNManager
import app.ui.theme.getSecondaryTextColor
import app.vpn.Server
import app.vpn2.FavoritesStore
import app.vpn2.VpnStateStore

@Composable
fun VPNNavigation(
    selectedTab: Int,
    onTabChange: (Int) -> Unit,
    isDarkTheme: Boolean,
    onThemeToggle: () -> Unit,
    onSignOut: () -> Unit,
    onVPNPermissionRequest: (Server?, FilterSettings?) -> Unit,
    onDismissVPNPermission: (() -> Unit)? = null,
    onRequestVPNPermission: () -> Unit = {}
) {
    // currentScreen reads these two flags, and the security flag is checked first, so if both are
    // true the security screen is the one shown.
    val showSecurityState = remember { mutableStateOf(false) }
    val showServersState = remember { mutableStateOf(false) }
    // The stores and singletons below get applicationContext, which is not tied to this screen's
    // lifetime; FavoritesStore.init and loadSecuritySettings get this context as it is.
    val context = LocalContext.current
    // The security switches as last stored, for the security page and Home's connect.
    val filterSettingsState = remember { mutableStateOf<FilterSettings?>(loadSecuritySettings(context)) }
    // The selected and connected servers are kept apart: the selection starts as null and is
    // handed to LoadServerCoroutine, while the connected server is handed to
    // SyncServerStateCoroutine along with the connection's server flow.
    val selectedServerState = remember { mutableStateOf<Server?>(null) }
    val connectedServerState = remember { mutableStateOf<Server?>(null) }

    // Starts as true so that BackHandler is enabled on the first composition; only the
    // DisposableEffect below sets it to false.
    val shouldInterceptBack = remember { mutableStateOf(true) }

    // Keyed on Unit, so onDispose runs once, when VPNNavigation leaves composition, and switches
    // back interception off.
    DisposableEffect(Unit) { onDispose { shouldInterceptBack.value = false } }

    // Rebuilt whenever selectedTab or onTabChange changes, so the action always sees the current
    // tab; the MutableState holders are passed as objects, so the action shares the same flags
    // that currentScreen reads.
    val backAction = remember(selectedTab, onTabChange) {
        RetryDismissAction(shouldInterceptBack, selectedTab, onTabChange, showServersState, showSecurityState)
    }
    // A remembered lambda keyed on backAction gives BackHandler and MainStateContent one stable
    // function for each action instance; a new function is made only when backAction is rebuilt.
    val onBack: () -> Unit = remember(backAction) { { backAction.invoke() } }

    // The enabled value is read again on each recomposition, so setting shouldInterceptBack to
    // false stops this handler from taking back presses.
    BackHandler(enabled = shouldInterceptBack.value, onBack = onBack)

    // Shared manager instance, created once with the application context
    val vpnManager = remember { RealVPNManager.getInstance(context.applicationContext) }
    // Like vpnManager, this comes from getInstance inside remember, so the lookup runs once for
    // the life of this composition.
    val vpnConnection = remember { VpnConnection.getInstance(context.applicationContext) }
    // runCatching swallows any exception thrown by load, so a failed load still yields the store
    // returned by get() and composition carries on.
    val vpnStateStore = remember {
        VpnStateStore.get().also { store -> runCatching { store.load(context.applicationContext) } }
    }
    val favoritesStore = remember { FavoritesStore.get().also { it.init(context) } }
    // Built once: each default server is copied with isFavorite taken from the favorites store at
    // this moment, so later favorite changes show in this list only when a new list is written
    // into serversState.
    val serversState = remember {
        mutableStateOf(Defaults.servers.map { it.copy(isFavorite = favoritesStore.isFavorite(it.serverId)) })
    }

    // Example: with showSecurityState false and showServersState true the result is "servers";
    // with both false it is "main".
    val currentScreen = when {
        showSecurityState.value -> "security"
        showServersState.value -> "servers"
        else -> "main"
    }

    // The stored server (or the first default) becomes the selection when nothing is selected.
    @Suppress("UNCHECKED_CAST")
    LaunchedEffect(Unit, block = LoadServerCoroutine(vpnStateStore, selectedServerState, null) as suspend CoroutineScope.() -> Unit)

    // collectAsState recomposes this function whenever the connection publishes a new state, which
    // recomputes isVpnConnected.
    val connectionState by vpnConnection.publicState.collectAsState()
    // This is kept as a State object rather than a delegated value, so it can be passed to
    // SyncServerStateCoroutine; the LaunchedEffect keyed on vpnServer.value is cancelled and
    // restarted each time the server value changes.
    val vpnServer = vpnConnection.publicServer.collectAsState()
    // Only Connected counts as connected; any other ConnectionState value gives false.
    val isVpnConnected = connectionState == ConnectionState.Connected

    // The connected server follows the connection's server whenever it changes.
    @Suppress("UNCHECKED_CAST")
    LaunchedEffect(vpnServer.value, block = SyncServerStateCoroutine(connectedServerState, vpnServer, null) as suspend CoroutineScope.() -> Unit)

    // The strings produced by currentScreen must match the branch labels in MainStateContent.
    AnimatedContent(
        targetState = currentScreen,
        modifier = Modifier.fillMaxSize(),
        transitionSpec = {
            fadeIn(animationSpec = tween(300)) togetherWith
                    fadeOut(animationSpec = tween(300))
        },
        label = "overlay_content"
    ) { screen ->
        MainStateContent(
            isDarkTheme,
            onThemeToggle,
            isVpnConnected,
            vpnConnection,
            vpnStateStore,
            favoritesStore,
            onVPNPermissionRequest,
            showSecurityState,
            filterSettingsState,
            connectedServerState,
            selectedServerState,
            serversState,
            showServersState,
            selectedTab,
            onTabChange,
            vpnManager,
            onBack,
            onSignOut,
            onRequestVPNPermission,
        )(this, screen)
    }
}

    /**
     * isSelected drives the scale, the accent tint, the flag border, the elevation and the ACTIVE
     * badge, while isConnected only switches the card to a dark background with white title text;
     * the two flags are independent, so a row can be both or neither.
     */
    @JvmName("updateServerItem")
    @Composable
    fun ServerItem(
        server: Server,
        isSelected: Boolean,
        isConnected: Boolean,
        onClick: () -> Unit
    ) {
        val textColor =
            if (isConnected) Color.White
            else Color(0xFF4A5161)

        val bodyColor =
            Color(0xFF979EAE)

        // The card is drawn with this color at 0.9 alpha, in the container colors below.
        val bgColor =
            if (isConnected) Color(0xFF1A1F2E)
            else Color.White

        val accentColor = Color(0xFFFF6C36)

        // Animates between 1.0 and 1.05 over 300 ms whenever isSelected flips, so the card grows
        // slightly rather than jumping in size.
        val scale by animateFloatAsState(
            targetValue = if (isSelected) 1.05f else 1f,
            animationSpec = tween(300), label = "scale"
        )

        // Fades to the accent at 10% alpha when selected and back to transparent otherwise, in
        // step with the scale animation.
        val animatedBg by animateColorAsState(
            targetValue = if (isSelected) accentColor.copy(alpha = 0.10f)
            else Color.Transparent,
            animationSpec = tween(300), label = "background"
        )

        val shape = RoundedCornerShape(16.dp)

        // clickable comes after scale in the chain, so the touch area follows the scaled size of
        // the card.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .scale(scale)
                .clickable { onClick() },
            shape = shape,
            colors = CardDefaults.cardColors(
                containerColor = bgColor.copy(alpha = 0.9f)
            ),
            elevation = CardDefaults.cardElevation(
                defaultElevation = if (isSelected) 8.dp else 4.dp
            )
        ) {
            // The animated tint sits on this inner Box, so it is layered over the card's container
            // color instead of replacing it.
            Box(
                modifier = Modifier.background(animatedBg)
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 14.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {

                    // LEFT SIDE — FLAG + INFO
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.weight(1f)
                    ) {
                        // When getFlagImage returns null, the elvis branch draws a 42 dp tinted
                        // circle with a pin icon, the same size as the flag, so the text column
                        // lines up either way.
                        server.getFlagImage()?.let {
                            Image(
                                painter = it,
                                contentDescription = server.getDisplayCountry(),
                                modifier = Modifier
                                    .size(42.dp)
                                    .clip(CircleShape)
                                    .border(
                                        width = 2.dp,
                                        color = if (isSelected) accentColor else Color.Transparent,
                                        shape = CircleShape
                                    )
                            )
                        } ?: Box(
                            modifier = Modifier
                                .size(42.dp)
                                .clip(CircleShape)
                                .background(accentColor.copy(alpha = 0.15f)),
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(
                                painter = painterResource(id = R.drawable.ic_location_pin),
                                contentDescription = null,
                                tint = if (isSelected) accentColor else bodyColor,
                                modifier = Modifier.size(20.dp)
                            )
                        }

                        Spacer(modifier = Modifier.width(14.dp))

                        Column {
                            Row(verticalAlignment = Alignment.CenterVertically) {

                                Text(
                                    text = server.getDisplayCountry(),
                                    style = MaterialTheme.typography.titleMedium.copy(
                                        fontWeight = FontWeight.Bold,
                                        letterSpacing = 0.3.sp
                                    ),
                                    color = textColor
                                )

                                // The badge and its leading spacer appear only for the selected
                                // row; isConnected has no effect on them.
                                if (isSelected) {
                                    Spacer(modifier = Modifier.width(8.dp))
                                    Box(
                                        modifier = Modifier
                                            .clip(RoundedCornerShape(6.dp))
                                            .background(accentColor)
                                            .padding(horizontal = 8.dp, vertical = 3.dp)
                                    ) {
                                        Text(
                                            text = "ACTIVE",
                                            style = MaterialTheme.typography.labelSmall.copy(
                                                fontWeight = FontWeight.Bold
                                            ),
                                            color = Color.Black
                                        )
                                    }
                                }
                            }

                            Spacer(modifier = Modifier.height(4.dp))

                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Icon(
                                    painter = painterResource(id = R.drawable.ic_domain),
                                    contentDescription = null,
                                    modifier = Modifier.size(12.dp),
                                    tint = bodyColor
                                )
                                Spacer(modifier = Modifier.width(4.dp))
                                // Shows the domain unless it is null or empty, and the ip in both
                                // of those cases; for example a domain of "" shows the ip.
                                Text(
                                    text = server.domain?.ifEmpty { server.ip } ?: server.ip,
                                    style = MaterialTheme.typography.bodySmall.copy(
                                        fontSize = 11.sp
                                    ),
                                    color = bodyColor
                                )
                            }
                        }
                    }

                    // RIGHT SIDE — PING + SIGNAL BARS
                    Column(
                        horizontalAlignment = Alignment.End,
                        verticalArrangement = Arrangement.Center
                    ) {
                        // A ping of zero or below shows a dash; any positive ping shows as its
                        // number followed by " ms".
                        Text(
                            text = when {
                                server.ping <= 0 -> "—"
                                server.ping < 50 -> "${server.ping} ms"
                                server.ping < 100 -> "${server.ping} ms"
                                else -> "${server.ping} ms"
                            },
                            style = MaterialTheme.typography.labelMedium.copy(
                                fontWeight = FontWeight.Bold
                            ),
                            color = getPingColor(server.ping)
                        )

                        Spacer(modifier = Modifier.height(4.dp))

                        val barColor = getPingColor(server.ping)

                        // Example: a ping of 75 gives 2 bars, 150 gives 1, and 250 gives 0, which
                        // SignalStrengthIndicator draws as "---" while the label above still reads
                        // "250 ms".
                        SignalStrengthIndicator(
                            strength = when {
                                server.ping <= 0 -> 0
                                server.ping < 50 -> 3
                                server.ping < 100 -> 2
                                server.ping < 200 -> 1
                                else -> 0
                            },
                            color = barColor
                        )
                    }
                }
            }
        }
    }

    /**
     * strength is the number of filled bars out of three; zero or a negative value shows a "---"
     * text instead of bars.
     */
    @JvmName("updateSignalStrengthIndicator")
    @Composable
    fun SignalStrengthIndicator(strength: Int, color: Color) {
        if (strength > 0) {
            Row(
                verticalAlignment = Alignment.Bottom,
                horizontalArrangement = Arrangement.spacedBy(1.dp)
            ) {
                // The bars are 6, 9 and 12 dp tall and are aligned to the bottom; a bar whose
                // index is below strength is drawn in full color and the rest at 30% alpha.
                // Example: strength 2 gives two solid bars and a faded 12 dp bar.
                repeat(3) { index ->
                    val height = 6.dp + (index * 3).dp
                    Box(
                        modifier = Modifier
                            .width(3.dp)
                            .height(height)
                            .background(
                                color = if (index < strength) color else color.copy(alpha = 0.3f),
                                shape = RoundedCornerShape(1.dp)
                            )
                    )
                }
            }
        } else {
            // The color passed in is drawn at half alpha here, so it still follows the ping color
            // that the caller chose.
            Text(
                text = "---",
                style = MaterialTheme.typography.bodySmall,
                color = color.copy(alpha = 0.5f),
                fontSize = 10.sp
            )
        }
    }

/**
 * The three color steps split at 50 and 100: below 50 gets the first, 50 to 99 the second, and 100
 * or more the third, using the same cut points as the bar counts in ServerItem.
 */
@Composable
internal fun getPingColor(ping: Int): Color {
    return when {
        // A zero or negative value counts as unmeasured and gets the secondary text color, as the
        // text and bars above treat it.
        ping <= 0 -> getSecondaryTextColor()
        ping < 50 -> Color(0xFF4CAF50)
        ping < 100 -> Color(0xFFFFC107)
        else -> Color(0xFFF44336)
    }
}

/**
 * Only a load of exactly 0 gets the secondary text color; a negative load falls into the below-30
 * branch. The steps split at 30 and 70, so for example 45 gets the middle color.
 */
@Composable
internal fun getLoadColor(load: Int): Color {
    return when {
        load == 0 -> getSecondaryTextColor()
        load < 30 -> Color(0xFF4CAF50)
        load < 70 -> Color(0xFFFFC107)
        else -> Color(0xFFF44336)
    }
}
