package com.valtavo.ralnora

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.settings.Defaults
import app.tunnel.ConnectionState
import app.tunnel.VpnConnection
import app.vpn2.DesktopAuthManager
import app.vpn2.SecureAuthStore
import backend.BackendStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowVpnService
import org.robolectric.shadows.ShadowWifiInfo
import java.time.Duration

/** Issues 17, 19 and 20: the main screen from MainActivity: Home's header and server card, the bottom bar, the settings actions, the theme. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp")
class MainScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var backend: BackendStandIn
    private lateinit var app: Application

    @Before
    fun setUp() {
        backend = BackendStandIn.startForApp()
        app = ApplicationProvider.getApplicationContext()
        AppSingletons.reset()
        val auth = DesktopAuthManager.getInstance()
        auth.signInWithToken(backend.issueToken("user@test.example", "Test User"))
        waitFor { auth.isLoggedIn.value }
        ShadowVpnService.setPrepareResult(null) // VPN consent given
        androidx.work.testing.WorkManagerTestInitHelper.initializeTestWorkManager(app) // TEMP until the manifest's startup provider
    }

    @After
    fun tearDown() {
        DesktopAuthManager.getInstance().clearSession()
        backend.close()
        vpn.ApiConfig.setBaseUrl(null)
        AppSingletons.clear()
    }

    private fun waitFor(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            runCatching { compose.mainClock.advanceTimeBy(100) }
            Thread.sleep(20)
        }
        assertEquals(true, done())
    }

    private fun shows(matcher: SemanticsMatcher) = compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()
    private fun text(id: Int) = hasText(app.getString(id))
    /** Taps the first node that matches, scrolling a list to it first where it lies below the screen. */
    private fun tap(matcher: SemanticsMatcher) {
        waitFor {
            compose.onAllNodes(hasScrollAction()).fetchSemanticsNodes().indices.forEach { i ->
                if (!shows(matcher)) runCatching { compose.onAllNodes(hasScrollAction())[i].performScrollToNode(matcher) }
            }
            shows(matcher)
        }
        compose.onAllNodes(matcher)[0].performClick()
    }

    private fun launchHome(): ActivityScenario<MainActivity> =
        ActivityScenario.launch(MainActivity::class.java).also { waitFor { shows(text(R.string.tap_to_connect)) } }

    @Test
    fun gearOpensSettingsAndTheBottomBarReachesTheAnalyzerAndHome() {
        launchHome().use {
            tap(hasContentDescription(app.getString(R.string.settings_title)))
            waitFor { shows(text(R.string.settings_profile)) }
            tap(text(R.string.tab_analyzer))
            waitFor { shows(isToggleable()) && !shows(text(R.string.settings_profile)) && !shows(text(R.string.tap_to_connect)) }
            tap(text(R.string.tab_home))
            waitFor { shows(text(R.string.tap_to_connect)) }
        }
    }

    @Test
    fun serverPickedInTheListIsTheOneConnectedAndMarkedOnTheMap() {
        val picked = Defaults.servers.first { it.serverId == "paris" }
        launchHome().use { scenario ->
            // The server card shows while disconnected and opens the list; Back returns to Home.
            val card = hasContentDescription("flag", substring = true)
            tap(card)
            waitFor { shows(hasSetTextAction()) } // the list's search field
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            waitFor { !shows(hasSetTextAction()) && shows(text(R.string.tap_to_connect)) }
            tap(card)
            tap(hasText(picked.city, substring = true))
            tap(text(R.string.tap_to_connect))
            val connection = VpnConnection.getInstance(app)
            waitFor { connection.publicState.value == ConnectionState.Connected }
            assertEquals(listOf(picked.serverId), backend.activeSessions().map { it.location })
            waitFor {
                var marker: Marker? = null
                scenario.onActivity { marker = find(it.window.decorView)?.overlays?.filterIsInstance<Marker>()?.firstOrNull() }
                marker != null && Math.abs(marker!!.position.latitude - 48.8566) < 0.1
            }
        }
    }

    @Test
    fun themeToggleSwitchesHomeAndTheScreensOpenedAfterIt() {
        launchHome().use {
            val ready = text(R.string.connection_ready)
            assertEquals(Color.Black.copy(alpha = 0.7f), colour(ready))
            tap(hasContentDescription("Switch to dark theme"))
            waitFor { colour(ready) == Color.White.copy(alpha = 0.7f) }
            tap(hasContentDescription(app.getString(R.string.settings_title)))
            val title = text(R.string.settings_title)
            waitFor { shows(hasContentDescription("Switch to light theme")) && shows(title) }
            val dark = colour(title)
            tap(hasContentDescription("Switch to light theme"))
            waitFor { shows(hasContentDescription("Switch to dark theme")) && colour(title) != dark }
        }
    }

    private fun colour(matcher: SemanticsMatcher): Color {
        val results = mutableListOf<TextLayoutResult>()
        compose.onAllNodes(matcher)[0].fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action?.invoke(results)
        return results.first().layoutInput.style.color
    }

    @Test
    fun appUpdateOpensTheUpdateScreenAndLogOutSignsOut() {
        launchHome().use { scenario ->
            tap(hasContentDescription(app.getString(R.string.settings_title)))
            tap(text(R.string.settings_system_update_title))
            waitFor { shows(text(R.string.check_for_updates)) }
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            tap(text(R.string.settings_logout))
            // The confirm dialog's button carries the same label.
            val logOut = text(R.string.settings_logout) and hasClickAction()
            waitFor { compose.onAllNodes(logOut).fetchSemanticsNodes().size > 1 }
            compose.onAllNodes(logOut)[1].performClick()
            waitFor { shows(text(R.string.welcome_get_started_button)) }
            assertNull(SecureAuthStore.getInstance(app).getToken())
        }
    }

    @Test
    fun autoConnectPageShowsTheNetworkItIsOnAsItChanges() {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val wifi = app.getSystemService(WifiManager::class.java)!!
        // As the system does: the active network and Wi-Fi info change, then the registered callbacks hear of it.
        fun onNetwork(type: Int, transport: Int, ssid: String?) {
            shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance().also { info -> ssid?.let { shadowOf(info).setSSID(it) } })
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED))
            val capabilities = ShadowNetworkCapabilities.newInstance()
            shadowOf(capabilities).addTransportType(transport)
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        }
        fun line(ssid: String, security: Int) = hasText(app.getString(R.string.auto_connect_network, ssid, app.getString(security)))
        launchHome().use {
            tap(hasContentDescription(app.getString(R.string.settings_title)))
            tap(text(R.string.auto_connect_title))
            waitFor { shows(text(R.string.auto_connect_summary)) && !shows(text(R.string.network_statistics)) }
            onNetwork(ConnectivityManager.TYPE_WIFI, NetworkCapabilities.TRANSPORT_WIFI, "HomeNet")
            waitFor { shows(line("HomeNet", R.string.network_secure)) }
            onNetwork(ConnectivityManager.TYPE_MOBILE, NetworkCapabilities.TRANSPORT_CELLULAR, null)
            waitFor { shows(line(app.getString(R.string.network_no_wifi), R.string.network_secure)) }
            shadowOf(connectivity).setDefaultNetworkActive(false) // onLost
            waitFor { shows(line(app.getString(R.string.network_no_wifi), R.string.network_unknown)) }
        }
    }

    private fun find(v: View): MapView? = when (v) {
        is MapView -> v
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
        else -> null
    }
}
