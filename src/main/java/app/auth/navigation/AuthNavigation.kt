/*
 * Hosts the auth flow in a NavHost that starts at "welcome". Device details are read once and fed
 * into the graph, along with the auth manager's collected login and user flows and 350 ms
 * slide-and-fade transitions. One effect runs once on entry, and another restarts whenever the
 * login flag or user value changes. The graph builder is remembered, so it is rebuilt only when a
 * listed key changes; theme and mode reach destinations through State holders it keeps.
 */
package app.auth.navigation

import app.device.DeviceInfoProvider
import app.vpn2.DesktopAuthManager
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import app.settings.FilterSettings
import app.vpn.Server

/**
 * Navigation setup for authentication flow.
 */
@Composable
fun AuthNavigation(
    navController: NavHostController,
    darkTheme: Boolean,
    onThemeToggle: () -> Unit,
    onVPNPermissionRequest: (Server?, FilterSettings?) -> Unit,
    onBack: (() -> Unit)? = null,
    onLogout: () -> Unit = {}
) {
    val context = LocalContext.current
    // The destinations read the theme where they draw, so a toggle reaches the screen shown.
    val darkThemeState = rememberUpdatedState(darkTheme)
    // This one instance supplies the collected flows, the redirect effect and the graph.
    val authManager = DesktopAuthManager.getInstance()

    // State flows from auth manager
    val isLoggedInState = authManager.isLoggedIn.collectAsState()
    val deviceInfoState = authManager.user.collectAsState()
    val coroutineScope = rememberCoroutineScope()

    // Device info for UI
    val appName = remember {
        // Read once for the life of this composition; any exception while reading yields null
        // instead of breaking the screen.
        try {
            val deviceInfoProvider = DeviceInfoProvider.getInstance(context)
            deviceInfoProvider.getDeviceInfo().deviceFingerprint
        } catch (e: Exception) { null }
    }

    val deviceName = remember {
        try {
            val deviceInfoProvider = DeviceInfoProvider.getInstance(context)
            deviceInfoProvider.getDeviceInfo().hardwareId
        } catch (e: Exception) { null }
    }

    val userEmail = remember {
        try {
            DeviceInfoProvider.getInstance(context).getDeviceInfo().deviceName
        } catch (e: Exception) { null }
    }
    val osVersion = remember {
        try {
            "Android ${android.os.Build.VERSION.RELEASE} (API ${android.os.Build.VERSION.SDK_INT})"
        } catch (e: Exception) { null }
    }

    val deviceId = remember {
        try {
            val deviceInfoProvider = DeviceInfoProvider.getInstance(context)
            deviceInfoProvider.getDeviceInfo().appVersion
        } catch (e: Exception) { null }
    }

    // Navigation effects
    LaunchedEffect(Unit) {
        // Keyed on Unit, so it runs once on entering composition; the check gets the effect's
        // scope and is cancelled if this composable leaves.
        StartupSessionCheck(navController, isLoggedInState, deviceInfoState)(this)
    }

    // Each change of either value cancels the running redirect and starts a new one with the
    // latest pair.
    LaunchedEffect(isLoggedInState.value, deviceInfoState.value) {
        AuthRedirectEffect(navController, authManager, deviceInfoState, isLoggedInState)
    }

    // Shared by the graph as both of its mode states
    val cloakModeState = remember { mutableStateOf(0) }

    // Animation specs
    val slideInFromLeftEnter = slideInHorizontally(tween(350)) { -it / 4 } + fadeIn(tween(350))
    // Offset lambdas receive the full width: at 1080 px, it / 4 means 270 px away, while
    // slideInFromRightEnter starts a full 1080 px to the right.
    val slideOutToRightExit = slideOutHorizontally(tween(350)) { it / 4 } + fadeOut(tween(350))
    val slideInFromRightEnter = slideInHorizontally(tween(350)) { it } + fadeIn(tween(350))
    val slideOutToLeftExit = slideOutHorizontally(tween(350)) { -it / 4 } + fadeOut(tween(350))

    // Navigation graph
    NavHost(
        navController = navController,
        startDestination = "welcome",
        enterTransition = remember {
            // Remembered so recompositions pass the same transition objects to the NavHost.
            EnterTransitionProvider(slideInFromLeftEnter, 0)
        },
        exitTransition = remember {
            ExitTransitionProvider(slideOutToRightExit, 0)
        },
        popEnterTransition = remember {
            EnterTransitionProvider(slideInFromRightEnter, 1)
        },
        popExitTransition = remember {
            ExitTransitionProvider(slideOutToLeftExit, 1)
        },
        builder = remember(
            context,
            onThemeToggle,
            coroutineScope,
            authManager,
            navController,
            onVPNPermissionRequest,
            onBack,
            onLogout
        ) {
            // The State holders and device strings are not keys, because they never change
            // identity or value after the first read. A caller that passes new lambdas on each
            // recomposition will rebuild the graph each time.
            AppNavGraph(
                context = context,
                appName = appName,
                deviceName = deviceName,
                userEmail = userEmail,
                osVersion = osVersion,
                deviceId = deviceId,
                darkTheme = darkThemeState,
                onThemeToggle = onThemeToggle,
                coroutineScope = coroutineScope,
                authManager = authManager,
                navController = navController,
                onVPNPermissionRequest = onVPNPermissionRequest,
                onBack = onBack,
                onLogout = onLogout,
                menuItemModeState = cloakModeState,
                cloakModeState = cloakModeState
            )
        }
    )
}
