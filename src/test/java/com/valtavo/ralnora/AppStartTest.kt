package com.valtavo.ralnora

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.hasText
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import app.auth.navigation.AuthNavigation
import app.connection.ConnectionController
import app.connection.ConnectionState as AutoConnectMode
import app.tunnel.ConnectionState
import app.tunnel.VpnConnection
import app.ui.NavigationAction
import app.vpn2.DesktopAuthManager
import backend.BackendStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowVpnService
import java.time.Duration

/** Issue 8 (and 13's welcome video): the start chain MainActivity -> VPNApp -> AuthNavigation -> routes. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var backend: BackendStandIn
    private lateinit var app: Application

    @Before
    fun setUp() {
        backend = BackendStandIn.startForApp()
        app = ApplicationProvider.getApplicationContext()
        vpn.ApiConfig.setBaseUrl(backend.baseUrl)
        AppSingletons.reset()
    }

    @After
    fun tearDown() {
        DesktopAuthManager.getInstance().clearSession()
        backend.close()
        vpn.ApiConfig.setBaseUrl(null)
        AppSingletons.clear()
    }

    private fun text(id: Int) = app.getString(id)

    /** A stored session, as an earlier sign-in leaves it. */
    private fun signIn() {
        val auth = DesktopAuthManager.getInstance()
        auth.signInWithToken(backend.issueToken("user@test.example", "Test User"))
        val until = System.currentTimeMillis() + 10_000
        while (!auth.isLoggedIn.value && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50)
        }
    }

    @Test
    fun firstStartShowsWelcomeAndSchedulesTraining() {
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitUntil(10_000) {
                compose.onAllNodes(hasText(text(R.string.welcome_get_started_button))).fetchSemanticsNodes().isNotEmpty()
            }
            // The manifest's startup provider sets WorkManager up; VPNApplication's TrainingScheduleInit queues the training.
            compose.waitUntil(10_000) {
                WorkManager.getInstance(app).getWorkInfosForUniqueWork("weekly_model_training").get().isNotEmpty()
            }
        }
    }

    @Test
    fun welcomePlayerIsPreparedWithRawVideo() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.waitForIdle()
            var uri: String? = null
            scenario.onActivity { activity ->
                fun find(v: android.view.View): androidx.media3.ui.PlayerView? = when (v) {
                    is androidx.media3.ui.PlayerView -> v
                    is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
                    else -> null
                }
                val player = find(activity.window.decorView)!!.player!!
                uri = player.currentMediaItem?.localConfiguration?.uri?.toString()
                assertEquals(true, player.repeatMode == androidx.media3.common.Player.REPEAT_MODE_ALL)
            }
            assertEquals("android.resource://${app.packageName}/raw/background_video", uri)
        }
    }

    @Test
    fun storedSessionStartsOnMainWithHome() {
        signIn()
        ActivityScenario.launch(MainActivity::class.java).use {
            // Home tab of "main": the connect button's idle label.
            compose.waitUntil(10_000) {
                compose.onAllNodes(hasText(text(R.string.tap_to_connect))).fetchSemanticsNodes().isNotEmpty()
            }
        }
    }

    @Test
    fun autoConnectAtStartOpensOneBackendSessionThatDisconnectEnds() {
        signIn()
        ShadowVpnService.setPrepareResult(null) // VPN consent given earlier
        ConnectionController(app).saveSettings(true, AutoConnectMode.Any)
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        val caps = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR) }
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        ActivityScenario.launch(MainActivity::class.java).use {
            val connection = VpnConnection.getInstance(app)
            fun idle() { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50) }
            compose.waitUntil(15_000) { idle(); connection.publicState.value == ConnectionState.Connected }
            repeat(20) { idle() } // time for a second start path to connect too
            assertEquals(1, backend.activeSessions().size)
            connection.disconnect()
            compose.waitUntil(15_000) { idle(); backend.activeSessions().isEmpty() }
        }
    }
}

@RunWith(RobolectricTestRunner::class)
class UpdateRouteTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun setUp() = AppSingletons.reset()

    @After
    fun tearDown() = AppSingletons.clear()

    @Test
    fun updateRouteOpensItsScreen() {
        lateinit var nav: NavHostController
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            nav = rememberNavController()
            AuthNavigation(nav, false, {}, { _, _ -> }, null, NavigationAction(0, nav))
        }
        compose.waitForIdle()
        assertEquals("welcome", nav.currentDestination?.route)
        compose.runOnUiThread { NavigationAction(0, nav).invoke() }
        compose.waitForIdle()
        assertEquals("check_for_updates", nav.currentDestination?.route)
        // The route shows CheckForUpdatesScreen (its title) instead of the welcome screen.
        val app = ApplicationProvider.getApplicationContext<Application>()
        compose.onAllNodes(hasText(app.getString(R.string.check_for_updates)))[0].assertExists()
        assertEquals(0, compose.onAllNodes(hasText(app.getString(R.string.welcome_get_started_button))).fetchSemanticsNodes().size)
    }
}
