/*
 * Provides the settings tab and the composables its pages are built from. SettingsScreen holds
 * three pieces of state: the current page, whether the speed test is open and whether the logout
 * dialog is open. It hands them to SettingsPageContent, which draws the page AnimatedContent is
 * targeting, and it layers the speed test and the logout dialog above that page.
 * SettingsComponents gathers the shared rows, cards, buttons and headers as static methods, along
 * with the auto-connect, kill-switch and split-tunnelling pages. Each of those pages keeps its
 * values in local state seeded from its manager or controller, and hands changes to action
 * objects.
 */
package app.screens

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.foundation.background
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.VpnKey
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.connection.ConnectionController
import app.connection.AutoConnectMode
import app.tunnel.RealVPNManager
import app.tunnel.VpnConnection
import app.ui.MultiAction
import app.ui.theme.ThemeColors
import app.vpn2.DesktopAuthManager
import app.vpn2.SplitTunnelManager
import app.vpn2.StatsDatabase
import app.launcher.AppUtils
import app.launcher.NetworkSecurity
import app.vpn.InstalledApp
import androidx.compose.material3.Checkbox
import androidx.compose.material3.OutlinedTextField
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.valtavo.ralnora.R
import app.ui.theme.ThemeToggleButton as AppThemeToggleButton

/**
 * The settings tab. One page is shown at a time (SettingsPageContent); the page state starts on
 * the main list (MainSettingsPage). Back leaves an open speed test first, then a page, and from the main
 * list calls onBack.
 */
@Composable
fun SettingsScreen(
    isDarkTheme: Boolean,
    onThemeToggle: () -> Unit,
    onNavigateHome: () -> Unit,
    onSignOut: () -> Unit,
    onSecurityClick: () -> Unit,
    onBack: () -> Unit,
    onCheckForUpdates: () -> Unit = {}
) {
    val context = LocalContext.current
    // The three states are plain Any? holders that are passed as they are to MultiAction and
    // SettingsPageContent.
    val pageState = remember { mutableStateOf<Any?>(MainSettingsPage) }
    val speedTestState = remember { mutableStateOf<Any?>(false) }
    val logoutState = remember { mutableStateOf<Any?>(false) }

    // remember is keyed on onBack, so the handler is rebuilt when the caller passes a new callback
    // and back never calls a stale one. Whatever MultiAction returns is discarded.
    BackHandler(onBack = remember(onBack) { { MultiAction(4, onBack, speedTestState, pageState).invoke(); Unit } })

    // Any value that is not a SettingsPage, null included, falls back to the main list.
    val page = pageState.value as? SettingsPage ?: MainSettingsPage
    Box(modifier = Modifier.fillMaxSize().background(ThemeColors.getGradientBackground(isDarkTheme))) {
        // Built once, with no keys. The DispatchingLambda result is cast to ContentTransform, so
        // any other result type would throw ClassCastException when a transition starts.
        val transition = remember<AnimatedContentTransitionScope<SettingsPage>.() -> ContentTransform> {
            { DispatchingLambda(4).invoke(this) as ContentTransform }
        }
        // During a transition the outgoing and incoming pages are both composed, each with its own
        // target. Both share the same state objects.
        AnimatedContent(targetState = page, transitionSpec = transition, label = "settings_page") { target ->
            SettingsPageContent(
                isDarkTheme,
                onThemeToggle,
                onSignOut,
                onSecurityClick,
                context,
                onSecurityClick,
                onCheckForUpdates,
                onNavigateHome,
                pageState,
                speedTestState,
                logoutState
            )(this, target)
        }
    }

    // Compared with true because the state is typed Any?. It is drawn after the Box, so it covers
    // the page. The close lambda is remembered, so the same instance is passed on every
    // recomposition.
    if (speedTestState.value == true) {
        SpeedTestScreen(isDarkTheme, onThemeToggle, remember { { speedTestState.value = false } })
    }

    // Confirm clears the flag before calling onSignOut, so the dialog is gone whatever onSignOut
    // does next. Tapping outside the dialog and pressing Cancel only clear the flag.
    if (logoutState.value == true) {
        AlertDialog(
            onDismissRequest = { logoutState.value = false },
            confirmButton = {
                TextButton(onClick = {
                    logoutState.value = false
                    onSignOut()
                }) { Text(context.getString(R.string.settings_logout)) }
            },
            dismissButton = {
                TextButton(onClick = { logoutState.value = false }) { Text(context.getString(android.R.string.cancel)) }
            },
            title = { Text(context.getString(R.string.settings_logout)) },
            text = { Text(context.getString(R.string.settings_logout_subtitle)) }
        )
    }
}

/** A plain settings row (no toggle): the same row as SettingsComponents.showSettingsRow. */
@Composable
fun SettingsItem(
    title: String,
    subtitle: String,
    icon: ImageVector,
    onClick: () -> Unit,
    enabled: Boolean = true
) {
    // A disabled item gets a no-op click and 50% alpha rather than a disabled clickable. false
    // always goes to isDark, so the row keeps the light-theme tint.
    SettingsComponents.showSettingsRow(
        title, subtitle, icon, if (enabled) onClick else ({}), false,
        Modifier.alpha(if (enabled) 1f else 0.5f)
    )
}

/** The building blocks of the settings pages; Java calls them statically. */
object SettingsComponents {

    /** Text and icon tint of the settings pages: white on dark, slate on light. */
    @JvmStatic
    @JvmName("getToggleTint")
    fun getToggleTint(isDark: Boolean): Color = if (isDark) Color.White else Color(0xFF4A5161)

    /**
     * A settings row: icon, title, subtitle and a chevron; the whole row is clickable. The flag is
     * the theme (callers pass their dark flag), which picks the text tint.
     */
    @JvmStatic
    @Composable
    fun showSettingsRow(
        title: String,
        subtitle: String,
        icon: ImageVector,
        onClick: () -> Unit,
        isDark: Boolean,
        modifier: Modifier = Modifier
    ) {
        val tint = getToggleTint(isDark)
        // The caller's modifier comes first. clip precedes background and clickable, so both the
        // fill and the press ripple follow the 16 dp rounded corners.
        Row(
            modifier = modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .background(if (isDark) Color.White.copy(alpha = 0.06f) else Color.White.copy(alpha = 0.85f))
                .clickable(onClick = onClick)
                .padding(horizontal = 16.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon sits on a 15% wash of the same accent colour it is tinted with.
            Box(
                modifier = Modifier.size(40.dp).clip(CircleShape).background(Color(0xFFFF6C36).copy(alpha = 0.15f)),
                contentAlignment = Alignment.Center
            ) {
                Icon(icon, contentDescription = null, tint = Color(0xFFFF6C36), modifier = Modifier.size(22.dp))
            }
            Spacer(Modifier.width(14.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(title, fontWeight = FontWeight.SemiBold, fontSize = 16.sp, color = tint)
                Text(subtitle, fontSize = 13.sp, color = tint.copy(alpha = 0.7f))
            }
            Icon(Icons.Default.ChevronRight, contentDescription = null, tint = tint.copy(alpha = 0.5f))
        }
    }

    @JvmStatic
    @Composable
    fun showPrimaryButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
        // The caller's modifier is applied before fillMaxWidth and the fixed 52 dp height.
        Button(
            onClick = onClick,
            modifier = modifier.fillMaxWidth().height(52.dp),
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFFF6C36), contentColor = Color.White)
        ) { Text(text, fontWeight = FontWeight.SemiBold) }
    }

    @JvmStatic
    @Composable
    fun showStyledCard(modifier: Modifier = Modifier, isDark: Boolean = false, content: @Composable () -> Unit) {
        // The container is translucent in both themes (90% dark card, 92% white), so the gradient
        // behind shows faintly through.
        Card(
            modifier = modifier,
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(
                containerColor = if (isDark) Color(0xFF1A1F2E).copy(alpha = 0.9f) else Color.White.copy(alpha = 0.92f)
            ),
            elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
        ) { content() }
    }

    /**
     * The activation code with a copy button: copies to the clipboard (MultiAction 3) and shows
     * "Activation code copied!" for five seconds. With no code given, the signed-in account's id is
     * the code.
     */
    @JvmStatic
    @Composable
    fun showActivationCodeRow(
        icon: ImageVector,
        title: String = "Activation Code",
        code: String = "",
        enabled: Boolean = true,
        modifier: Modifier = Modifier
    ) {
        val context = LocalContext.current
        // Collected as state, so signing in or out while the row is shown updates the fallback
        // code.
        val user = DesktopAuthManager.getInstance().user.collectAsState().value
        // A non-empty code wins. Otherwise the signed-in user's id is shown, or an empty string
        // when nobody is signed in. Example: code "" and user id "u1" show "u1".
        val shown = code.ifEmpty { user?.id ?: "" }
        // The copied flag lives only while this row is composed.
        val copied = remember { mutableStateOf(false) }
        // The tint comes from the enabled flag, passed to getToggleTint.
        val tint = getToggleTint(enabled)
        Column(modifier = modifier.fillMaxWidth()) {
            Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
                Icon(icon, contentDescription = null, tint = Color(0xFFFF6C36), modifier = Modifier.size(22.dp))
                Spacer(Modifier.width(12.dp))
                Column(modifier = Modifier.weight(1f)) {
                    Text(title, color = tint, fontWeight = FontWeight.SemiBold)
                    Text(shown, color = tint.copy(alpha = 0.7f), fontSize = 13.sp)
                }
                // The shown value, not the raw code parameter, is handed to MultiAction together
                // with the copied flag.
                IconButton(
                    onClick = { MultiAction(3, context, shown, copied).invoke() },
                    modifier = Modifier.size(40.dp)
                ) {
                    CopyIconContent.instance()
                }
            }
            if (copied.value) {
                // Keyed on Unit and entered only when copied turns true. After 5000 ms it clears
                // the flag, which removes both the banner and this effect. A second copy while the
                // banner shows leaves the running timer as it is.
                LaunchedEffect(Unit) {
                    kotlinx.coroutines.delay(5000)
                    copied.value = false
                }
                Box(Modifier.clip(RoundedCornerShape(10.dp)).background(Color(0xFF2ECC71))) {
                    Column { CopiedTextLambda() }
                }
            }
        }
    }

    @JvmStatic
    @Composable
    fun showRadioOption(
        title: String,
        subtitle: String,
        selected: Boolean,
        onClick: () -> Unit,
        enabled: Boolean = true,
        loading: Boolean = false
    ) {
        // The row and the radio both stop taking clicks while disabled or loading. The row's click
        // is what makes the text part tappable.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .clickable(enabled = enabled && !loading, onClick = onClick)
                .padding(vertical = 8.dp, horizontal = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The radio also receives onClick, so tapping the circle and tapping the row run the
            // same action.
            RadioButton(
                selected = selected,
                onClick = onClick,
                enabled = enabled && !loading,
                colors = RadioButtonDefaults.colors(selectedColor = Color(0xFFFF6C36))
            )
            Spacer(Modifier.width(8.dp))
            Column {
                // Text colours come from MaterialTheme rather than from a dark flag, unlike the
                // other rows here.
                Text(title, fontWeight = FontWeight.SemiBold, color = MaterialTheme.colorScheme.onBackground)
                Text(subtitle, fontSize = 13.sp, color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.7f))
            }
        }
    }

    @JvmStatic
    @Composable
    fun showTitleText(text: String, modifier: Modifier = Modifier, isDark: Boolean = false) {
        Text(
            text,
            modifier = modifier,
            color = getToggleTint(isDark),
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold
        )
    }

    @JvmStatic
    @Composable
    fun showThemeToggleButton(isDark: Boolean, onToggle: () -> Unit, modifier: Modifier = Modifier) {
        // Gives static callers an entry point to the theme toggle button, passing the flag, the
        // callback and the modifier through unchanged.
        AppThemeToggleButton(isDark, onToggle, modifier)
    }

    /** A titled switch. */
    @JvmStatic
    @Composable
    fun showSecurityOption(
        title: String,
        subtitle: String,
        enabled: Boolean,
        onCheckedChange: (Boolean) -> Unit,
        checked: Boolean
    ) {
        // Every call in these files passes its dark-theme flag as enabled, so the flag only picks
        // the text tint and the Switch stays interactive. The checked position is not held here:
        // it changes only when the caller's callback changes the value passed back in.
        val tint = getToggleTint(enabled)
        Row(
            modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(title, color = tint, fontWeight = FontWeight.SemiBold)
                Text(subtitle, color = tint.copy(alpha = 0.7f), fontSize = 13.sp)
            }
            Switch(
                checked = checked,
                onCheckedChange = onCheckedChange,
                colors = SwitchDefaults.colors(checkedTrackColor = Color(0xFFFF6C36))
            )
        }
    }

    @JvmStatic
    @Composable
    fun showStepItem(number: Int, text: String, isDark: Boolean) {
        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(vertical = 4.dp)) {
            // The step number is drawn in white inside a 26 dp accent circle.
            Box(
                Modifier.size(26.dp).clip(CircleShape).background(Color(0xFFFF6C36)),
                contentAlignment = Alignment.Center
            ) { Text("$number", color = Color.White, fontWeight = FontWeight.Bold, fontSize = 13.sp) }
            Spacer(Modifier.width(10.dp))
            Text(text, color = getToggleTint(isDark), fontSize = 14.sp)
        }
    }

    @JvmStatic
    @Composable
    fun SettingsScreen(
        isDarkTheme: Boolean,
        onThemeToggle: () -> Unit,
        onNavigateHome: () -> Unit,
        onSignOut: () -> Unit,
        onSecurityClick: () -> Unit,
        onBack: () -> Unit,
        onCheckForUpdates: () -> Unit = {}
    ) {
        // Fully qualified so it calls the top-level SettingsScreen instead of recursing into this
        // member of the same name.
        app.screens.SettingsScreen(isDarkTheme, onThemeToggle, onNavigateHome, onSignOut, onSecurityClick, onBack, onCheckForUpdates)
    }

    /** Header of a settings page: back arrow, title, theme toggle. */
    @Composable
    private fun PageHeader(title: String, isDark: Boolean, onBack: () -> Unit, onThemeToggle: () -> Unit) {
        Spacer(Modifier.height(40.dp))
        Row(
            modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The auto-mirrored arrow flips in right-to-left layouts.
                IconButton(onClick = onBack, modifier = Modifier.size(44.dp)) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = getToggleTint(isDark))
                }
                showTitleText(title, Modifier.padding(start = 8.dp), isDark)
            }
            showThemeToggleButton(isDark, onThemeToggle, Modifier.padding(end = 8.dp))
        }
    }

    /**
     * Auto-connect: on/off (KillSwitchToggle mode 0 → AutoConnectSyncJob) and the mode
     * (InitActionCallback mode 1 → SaveSettingsJob); both saved through ConnectionController, the
     * stored values loaded first (StateLoaderCoroutine). The current network (SSID, security, time
     * checked) is read by InitActionCallback mode 0, on opening and on each change that
     * NetworkCallbackEffect reports.
     */
    @JvmStatic
    @Composable
    fun showAutoConnectPage(isDark: Boolean, onBack: () -> Unit, onThemeToggle: () -> Unit) {
        val context = LocalContext.current
        val scope = rememberCoroutineScope()
        // remember keeps one controller and one manager for as long as the page stays composed.
        val controller = remember { ConnectionController(context) }
        val manager = remember { RealVPNManager.getInstance(context) }
        // Off and OpenWifi are shown until the stored values are written in.
        val enabledState = remember { mutableStateOf(false) }
        val modeState = remember { mutableStateOf(AutoConnectMode.OpenWifi) }
        // Runs once per entry into composition.
        LaunchedEffect(Unit) { StateLoaderCoroutine(controller, enabledState, modeState, null).invokeSuspend(Unit) }
        // Built once and captures the states, so later toggles read and write the same objects the
        // switch displays.
        val onToggle = remember { KillSwitchToggle(scope, enabledState, controller, manager, modeState) }
        val ssidState = remember { mutableStateOf<Any?>(null) }
        val securityState = remember { mutableStateOf(NetworkSecurity.UNKNOWN) }
        val checkedState = remember { mutableStateOf<Long?>(null) }
        // One instance serves both the first read and the network callback below, so both fill the
        // same SSID, security and checked-time states.
        val refresh = remember { InitActionCallback(scope, context, ssidState, securityState, checkedState) }
        // Both keys are stable (Unit and a remembered object), so the effect is set up once on
        // entry and disposed when the page leaves composition. The extra mutableStateOf(false)
        // sits inside remember, so it is created only once.
        DisposableEffect(Unit, remember { NetworkCallbackEffect(context, { refresh.invoke() }, mutableStateOf(false), ssidState, securityState, checkedState) })
        Column(modifier = Modifier.fillMaxSize().padding(horizontal = 24.dp)) {
            PageHeader(context.getString(R.string.auto_connect_title), isDark, onBack, onThemeToggle)
            showStyledCard(Modifier.fillMaxWidth(), isDark) {
                Column(Modifier.padding(20.dp)) {
                    // enabledState.value is the checked position. The toggle object receives each
                    // new value.
                    showSecurityOption(
                        context.getString(R.string.auto_connect_title),
                        context.getString(R.string.auto_connect_summary),
                        isDark,
                        { onToggle.invoke(it) },
                        enabledState.value
                    )
                    // The when is exhaustive over the enum, so adding a NetworkSecurity value
                    // stops this from compiling until the value gets a label.
                    val security = when (securityState.value) {
                        NetworkSecurity.SECURE -> R.string.network_secure
                        NetworkSecurity.UNSECURE -> R.string.network_unsecure
                        NetworkSecurity.UNKNOWN -> R.string.network_unknown
                    }
                    // A null SSID shows the no-Wi-Fi string. That string or the SSID, plus the
                    // security label, fill the auto_connect_network format.
                    Text(
                        context.getString(R.string.auto_connect_network, ssidState.value ?: context.getString(R.string.network_no_wifi), context.getString(security)),
                        color = getToggleTint(isDark).copy(alpha = 0.7f),
                        fontSize = 13.sp
                    )
                    // The mode choices appear only while auto-connect is on. Turning it off hides
                    // them and leaves modeState as it was.
                    if (enabledState.value) {
                        Spacer(Modifier.height(8.dp))
                        // Radio order follows the enum's declaration order, and both when blocks
                        // are exhaustive. Each click builds a fresh InitActionCallback carrying
                        // that row's mode.
                        AutoConnectMode.entries.forEach { mode ->
                            showRadioOption(
                                when (mode) {
                                    AutoConnectMode.OpenWifi -> "Unsecured Wi-Fi"
                                    AutoConnectMode.Wifi -> "Any Wi-Fi"
                                    AutoConnectMode.Any -> "Any network"
                                },
                                when (mode) {
                                    AutoConnectMode.OpenWifi -> "Connect on open Wi-Fi networks only"
                                    AutoConnectMode.Wifi -> "Connect on every Wi-Fi network"
                                    AutoConnectMode.Any -> "Connect on Wi-Fi and mobile data"
                                },
                                modeState.value == mode,
                                { InitActionCallback(mode, scope, modeState, controller, enabledState).invoke() }
                            )
                        }
                    }
                }
            }
        }
    }

    /** Kill switch: KillSwitchToggle mode 1 on the VPN manager; the change is logged in stats.db. */
    @JvmStatic
    @Composable
    fun showKillSwitchPage(isDark: Boolean, onBack: () -> Unit, onThemeToggle: () -> Unit) {
        val context = LocalContext.current
        val scope = rememberCoroutineScope()
        val manager = remember { RealVPNManager.getInstance(context) }
        // One StatsDatabase is created per entry into composition.
        val database = remember { StatsDatabase(context) }
        // Kept as State and handed to the toggle, so it can see the user current at the moment of
        // a toggle rather than the one at page open.
        val user = DesktopAuthManager.getInstance().user.collectAsState()
        // Seeded once from the manager. A change made elsewhere while the page is open shows only
        // after the page is composed again.
        val enabledState = remember { mutableStateOf(manager.killSwitchEnabled) }
        val onToggle = remember { KillSwitchToggle(manager, scope, enabledState, user, database) }
        Column(modifier = Modifier.fillMaxSize().padding(horizontal = 24.dp)) {
            PageHeader("Kill Switch", isDark, onBack, onThemeToggle)
            showStyledCard(Modifier.fillMaxWidth(), isDark) {
                Column(Modifier.padding(20.dp)) {
                    showSecurityOption(
                        "Kill Switch",
                        "Block all traffic when the VPN connection drops",
                        isDark,
                        { onToggle.invoke(it) },
                        enabledState.value
                    )
                }
            }
        }
    }

    /**
     * Split tunnelling: the page body SplitTunnelingContent2 (map, header, SettingsListContent
     * list, include/exclude dialog SplitTunnelingContent) over SplitTunnelManager's state; the
     * list shows the launchable apps matching the search, Save stores the selection
     * (SplitTunnelingClickAction kind 0), which re-applies it to a live connection.
     */
    @JvmStatic
    @Composable
    fun showSplitTunnelingPage(isDark: Boolean, onBack: () -> Unit, onThemeToggle: () -> Unit) {
        val context = LocalContext.current
        // Both singletons are fetched once per entry.
        val manager = remember { SplitTunnelManager.getInstance(context) }
        val connection = remember { VpnConnection.getInstance(context) }
        // The enabled flag and the connection mode are collected as state, so the page follows the
        // manager's changes.
        val enabledState = manager.enabledState.collectAsState()
        val mode = manager.connectionMode.collectAsState()
        // A copy of the selection taken once. Later changes to the manager's selectedApps are not
        // picked up while the page stays composed.
        val selection = remember { mutableStateOf(manager.selectedApps.value) }
        val searchQuery = remember { mutableStateOf("") }
        val showDialog = remember { mutableStateOf(false) }
        // Empty until the load below finishes, so the list starts out empty.
        val apps = remember { mutableStateOf(emptyList<InstalledApp>()) }
        // Loaded once per entry on the IO dispatcher, which keeps the package query off the main
        // thread. The result is assigned back after withContext returns.
        LaunchedEffect(Unit) {
            apps.value = withContext(Dispatchers.IO) { AppUtils.getLaunchableApps(context) }
        }
        // derivedStateOf recomputes only when the query or the app list changes. A blank query
        // (empty or spaces) keeps every app. Otherwise the app name or package name must contain
        // the query, ignoring case. Example: "MAPS" matches a package ending in ".maps".
        val shown = remember {
            derivedStateOf {
                val query = searchQuery.value
                apps.value.filter {
                    query.isBlank() || it.appName.contains(query, ignoreCase = true) ||
                        it.packageName.contains(query, ignoreCase = true)
                }
            }
        }
        val tint = getToggleTint(isDark)
        // The derived state object itself is handed over, so the body rereads the filtered list as
        // the search changes.
        SplitTunnelingContent2(
            backgroundColor = if (isDark) Color(0xFF0D0D0D) else Color(0xFFF5F5F5),
            darkMode = isDark,
            context = context,
            statusState = enabledState,
            viewModel = manager,
            enabled = true,
            repository = connection,
            splitState = mode,
            refreshKey = tint.copy(alpha = 0.6f).value.toLong(),
            searchQuery = searchQuery,
            showSystemApps = true,
            iconTint = tint,
            onBack = onThemeToggle,
            onNavigateBack = onBack,
            showDialog = showDialog,
            pendingDialog = selection,
            appsState = shown,
        )()
    }
}
