/*
 * Exercises the signed-in main screen at a fixed 360 by 780 dp size: Home, the bottom bar, the
 * settings list and its pages, the theme toggle, auto-connect, the kill switch, split tunnelling
 * and the profile's copy action. Each test reaches the screen through launchHome, moves by tapping
 * semantics matchers and waits with waitFor for the app's asynchronous updates. It then checks the
 * app's own state objects or the backend's records as well as the screen. onNetwork injects
 * network changes through Robolectric's ConnectivityManager and WifiManager shadows. colour reads
 * the style a text was laid out with, and find locates the map view.
 */
package com.valtavo.ralnora

import android.Manifest
import android.content.ClipboardManager
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performClick
import androidx.compose.ui.text.TextLayoutResult
import app.connection.ConnectionController
import app.connection.AutoConnectMode
import app.launcher.AppUtils
import app.screens.SettingsComponents
import app.settings.Defaults
import app.splittunnel.SplitTunnelingStore
import app.tunnel.ConnectionState
import app.tunnel.RealVPNManager
import app.tunnel.VpnConnection
import app.ui.theme.AppColors
import app.ui.instance as autoConnectManager
import app.vpn2.SecureAuthStore
import app.vpn2.StatsDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
import org.robolectric.shadows.ShadowScanResult
import org.robolectric.shadows.ShadowWifiInfo
import routing.RoutingMode

/**
 * Issues 10, 17, 19 and 20: the main screen from MainActivity: Home's header and server card, the bottom bar,
 * the settings list, its pages and actions, the theme.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp")
class MainScreenTest {
    /**
     * The default driver signs in before each test, so each launch reaches Home.
     */
    @get:Rule
    val main = MainDriver()
    private val app get() = main.app

    private fun text(id: Int) = main.text(id)
    private fun shows(matcher: SemanticsMatcher) = main.shows(matcher)
    private fun tap(matcher: SemanticsMatcher) = main.tap(matcher)
    /**
     * done is passed by name because waitFor's first parameter is the timeout.
     */
    private fun waitFor(done: () -> Boolean) = main.waitFor(done = done)

    @Test
    fun gearOpensEachSettingsPageAndTheBottomBarReachesTheAnalyzerAndHome() {
        main.launchHome()
        main.openSettings()
        val list = text(R.string.settings_profile_hint)
        // Each pair is a settings row and a matcher for something its page shows. For some rows
        // the page matcher is the row's own text.
        val pages = listOf( // a row, and what its page shows
            text(R.string.settings_profile) to hasText(main.email),
            text(R.string.ai_analyzer_desc) to text(R.string.intent_available),
            text(R.string.network_statistics) to text(R.string.network_statistics),
            text(R.string.auto_connect_title) to text(R.string.auto_connect_title),
            hasText("Kill Switch") to hasText("Kill Switch"),
            text(R.string.split_tunneling) to text(R.string.enable_split_tunneling),
            text(R.string.setting_shield_protection) to text(R.string.security_title),
        )
        for ((row, page) in pages) {
            tap(row)
            // Requiring the list to vanish keeps rows whose page repeats their label, such as
            // network_statistics, from passing while the list is still on screen.
            waitFor { !shows(list) && shows(page) }
            main.back()
            waitFor { shows(list) }
        }
        // Tabs are matched with isSelectable, so the same label elsewhere as plain text is not
        // tapped instead.
        fun tab(id: Int) = text(id) and isSelectable()
        tap(tab(R.string.tab_analyzer))
        // The analyzer tab counts as reached only if its content shows while neither the settings
        // list nor Home's connect label does.
        waitFor { shows(text(R.string.intent_available)) && !shows(list) && !shows(text(R.string.tap_to_connect)) }
        tap(tab(R.string.tab_home))
        waitFor { shows(text(R.string.tap_to_connect)) }
    }

    @Test
    fun serverPickedInTheListIsTheOneConnectedAndMarkedOnTheMap() {
        val picked = Defaults.servers.first { it.serverId == "paris" }
        val scenario = main.launchHome()
        // The server card shows while disconnected and opens the list; Back returns to Home.
        val card = hasContentDescription("flag", substring = true)
        tap(card)
        waitFor { shows(hasSetTextAction()) } // the list's search field
        main.back()
        waitFor { !shows(hasSetTextAction()) && shows(text(R.string.tap_to_connect)) }
        tap(card)
        // The city is matched as a substring, so the list row may hold more text than the city
        // alone.
        tap(hasText(picked.city, substring = true))
        tap(text(R.string.tap_to_connect))
        val connection = VpnConnection.getInstance(app)
        waitFor { connection.publicState.value == ConnectionState.Connected }
        // The backend session's location must equal the picked server id, which shows that the
        // choice reached the connect request.
        assertEquals(listOf(picked.serverId), main.backend.activeSessions().map { it.location })
        waitFor {
            var marker: Marker? = null
            // Reads the first Marker among the MapView's overlays inside onActivity. The wait
            // repeats because the marker may be added or moved after connecting.
            scenario.onActivity { marker = find(it.window.decorView)?.overlays?.filterIsInstance<Marker>()?.firstOrNull() }
            // The marker's latitude must lie within 0.1 degrees of 48.8566.
            marker != null && Math.abs(marker!!.position.latitude - 48.8566) < 0.1
        }
    }

    @Test
    fun themeToggleSwitchesHomeAndTheScreensOpenedAfterIt() {
        main.launchHome()
        val ready = text(R.string.connection_ready)
        // In the light theme, connection_ready is laid out in black at 70 % alpha. After the
        // toggle it has to become white at 70 % alpha.
        assertEquals(Color.Black.copy(alpha = 0.7f), colour(ready))
        tap(hasContentDescription("Switch to dark theme"))
        waitFor { colour(ready) == Color.White.copy(alpha = 0.7f) }
        main.openSettings()
        val title = text(R.string.settings_title)
        waitFor { shows(hasContentDescription("Switch to light theme")) && shows(title) }
        // Keeps the dark title colour, so the later wait can detect the light theme by the colour
        // differing, without naming it.
        val dark = colour(title)
        // The selected tab's label reads on the dark bar (its default, `secondary`, is the bar's own colour there).
        waitFor { colour(text(R.string.tab_settings) and isSelectable()) == AppColors.darkOnSurface }
        val row = hasText("Kill Switch") // its title takes the theme, as every row's does
        main.scrollTo(row)
        // In the dark theme the row title is plain white. After switching back it must equal
        // getToggleTint(false).
        assertEquals(Color.White, colour(row))
        tap(hasContentDescription("Switch to light theme"))
        waitFor { shows(hasContentDescription("Switch to dark theme")) && colour(title) != dark }
        waitFor { colour(row) == SettingsComponents.getToggleTint(false) }
    }

    /**
     * Asks the first matching node for its text layout through GetTextLayoutResult and returns the
     * colour of the style it was laid out with. results.first() throws if the node supplies no
     * layout.
     */
    private fun colour(matcher: SemanticsMatcher): Color {
        val results = mutableListOf<TextLayoutResult>()
        main.compose.onAllNodes(matcher)[0].fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action?.invoke(results)
        return results.first().layoutInput.style.color
    }

    @Test
    fun appUpdateOpensTheUpdateScreenAndLogOutSignsOut() {
        main.launchHome()
        main.openSettings(text(R.string.settings_system_update_title))
        waitFor { shows(text(R.string.check_for_updates)) }
        main.back()
        tap(text(R.string.settings_logout))
        // The confirm dialog's button carries the same label.
        val logOut = text(R.string.settings_logout) and hasClickAction()
        // The row and the dialog button share the label, so the wait is for at least two clickable
        // matches. Index 1 is taken as the dialog's, which relies on the dialog's node coming
        // after the row's.
        waitFor { main.compose.onAllNodes(logOut).fetchSemanticsNodes().size > 1 }
        main.compose.onAllNodes(logOut)[1].performClick()
        waitFor { shows(text(R.string.welcome_get_started_button)) }
        // The stored token must be gone, not just the screen back on welcome.
        assertNull(SecureAuthStore.getInstance(app).getToken())
    }

    private val connectivity get() = app.getSystemService(ConnectivityManager::class.java)!!
    private val wifi get() = app.getSystemService(WifiManager::class.java)!!

    /** As the system does: the active network and Wi-Fi info change, then the registered callbacks hear of it. */
    private fun onNetwork(type: Int, transport: Int, ssid: String?) {
        // When ssid is null, no SSID is set on the new Wi-Fi info.
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance().also { info -> ssid?.let { shadowOf(info).setSSID(it) } })
        // Both the NetworkInfo and the NetworkCapabilities views are set, so either kind of query
        // sees the same network.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED))
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(transport)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    @Test
    fun autoConnectSwitchedOnConnectsWhenTheNetworkTurnsToAnOpenWifi() {
        // Fine location is granted because Android withholds scan results and SSIDs without it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // HomeNet's capabilities list WPA2, while CafeFree lists only [ESS] with no encryption.
        // That difference is what separates secured from open Wi-Fi here.
        shadowOf(wifi).setScanResults(listOf(ShadowScanResult.newInstance("HomeNet", "02:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -50, 2412),
            ShadowScanResult.newInstance("CafeFree", "02:00:00:00:00:02", "[ESS]", -50, 2437)))
        fun joinWifi(ssid: String) = onNetwork(ConnectivityManager.TYPE_WIFI, NetworkCapabilities.TRANSPORT_WIFI, ssid)
        fun sessions() = main.backend.activeSessions().size
        // Taps the first toggleable node and waits until the saved auto-connect settings agree
        // with the wanted state.
        fun switchTo(on: Boolean) = tap(isToggleable()).also { waitFor { ConnectionController(app).load().enabled == on } }
        joinWifi("HomeNet")
        main.launchHome()
        val manager = autoConnectManager!! // the one MainActivity made
        // A prompt time and an active prompt are planted, so the test can check that switching on
        // clears both.
        manager.lastPromptTime = 123L
        manager.promptActive = true
        main.openSettings(text(R.string.auto_connect_title))
        switchTo(true) // mode: open Wi-Fi
        assertEquals(0L, manager.lastPromptTime)
        assertFalse(manager.promptActive)
        // idle reports whether the condition held within 2 s. false means no session opened while
        // on the WPA2 network.
        assertFalse(main.idle(2_000) { sessions() > 0 }) // WPA2: not open
        switchTo(false)
        joinWifi("CafeFree")
        // With the switch off, not even the open network may connect.
        assertFalse(main.idle(2_000) { sessions() > 0 })
        joinWifi("HomeNet")
        switchTo(true)
        // Switching on while on HomeNet and only then moving to CafeFree makes the network change
        // itself the trigger.
        joinWifi("CafeFree")
        waitFor { VpnConnection.getInstance(app).publicState.value == ConnectionState.Connected }
        // For 2 s more the count must stay at exactly one, which rules out a second connect caused
        // by both the switch and the network change.
        assertFalse(main.idle(2_000) { sessions() != 1 })
        tap(hasText("Any network"))
        waitFor { ConnectionController(app).load().mode == AutoConnectMode.Any }
    }

    @Test
    fun autoConnectPageShowsTheNetworkItIsOnAsItChanges() {
        // Builds the page's status line from the SSID text and the security label, formatted as
        // auto_connect_network does.
        fun line(ssid: String, security: Int) = hasText(app.getString(R.string.auto_connect_network, ssid, app.getString(security)))
        main.launchHome()
        main.openSettings(text(R.string.auto_connect_title))
        // Waits until the auto-connect page has replaced the settings list.
        waitFor { shows(text(R.string.auto_connect_summary)) && !shows(text(R.string.network_statistics)) }
        onNetwork(ConnectivityManager.TYPE_WIFI, NetworkCapabilities.TRANSPORT_WIFI, "HomeNet")
        waitFor { shows(line("HomeNet", R.string.network_secure)) }
        onNetwork(ConnectivityManager.TYPE_MOBILE, NetworkCapabilities.TRANSPORT_CELLULAR, null)
        // On cellular the line shows network_no_wifi, still labelled secure.
        waitFor { shows(line(app.getString(R.string.network_no_wifi), R.string.network_secure)) }
        shadowOf(connectivity).setDefaultNetworkActive(false) // onLost
        waitFor { shows(line(app.getString(R.string.network_no_wifi), R.string.network_unknown)) }
    }

    @Test
    fun killSwitchToggleArmsItAndLogsTheEvent() {
        main.launchHome()
        val manager = RealVPNManager.getInstance(app)
        // Forced off first, so that the tap has to switch it on.
        manager.killSwitchEnabled = false
        main.openSettings(hasText("Kill Switch"))
        tap(isToggleable())
        // The user_email column is matched against the backend user's id.
        val userId = main.backend.user(main.email)!!.id
        // Collects every event_type logged for that id. The wait passes once kill_switch_enabled
        // is among them and the manager reports the switch armed.
        waitFor {
            manager.killSwitchEnabled && StatsDatabase(app).helper.readableDatabase.rawQuery(
                "SELECT event_type FROM activity_events_local WHERE user_email = ?", arrayOf(userId)
            ).use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }.contains("kill_switch_enabled")
        }
    }

    @Test
    fun splitTunnellingSavesChosenAppsAndMode() {
        // One app besides this one for the list; a new process reads the installed apps afresh.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.example.notes"
            applicationInfo = ApplicationInfo().apply {
                packageName = "com.example.notes"
                flags = ApplicationInfo.FLAG_SYSTEM
                nonLocalizedLabel = "Notes"
            }
        })
        // Clearing the cache makes the app list read the installed packages again, so the Notes
        // package appears.
        AppUtils.cachedApps = null
        main.launchHome()
        main.openSettings(text(R.string.split_tunneling))
        // Master switch on, pick the app, then the mode: include only the selected apps.
        tap(isToggleable())
        tap(hasText("Notes"))
        tap(text(R.string.split_tunneling))
        val store = SplitTunnelingStore.getInstance(app)
        // The chosen package reaches the store before the mode is set.
        waitFor { store.state.value.packages == setOf("com.example.notes") }
        tap(hasContentDescription(app.getString(R.string.tunnel_mode)))
        tap(text(R.string.include_only))
        waitFor { store.state.value.mode == RoutingMode.INCLUDE && store.state.value.packages == setOf("com.example.notes") }
        // Switched off, the choice is kept across a restart and comes back with the switch.
        tap(isToggleable())
        // restart drops the singletons, so the store read afterwards has to come from what was
        // saved.
        main.restart()
        main.openSettings(text(R.string.split_tunneling))
        tap(isToggleable())
        // The store is fetched again because restart replaced the earlier instance.
        waitFor { SplitTunnelingStore.getInstance(app).state.value.packages == setOf("com.example.notes") }
    }

    @Test
    fun activationCodeIsCopiedToTheClipboard() {
        main.launchHome()
        main.openSettings(text(R.string.settings_profile))
        tap(hasContentDescription("Copy activation code"))
        waitFor { shows(hasText("Activation code copied!")) }
        val clipboard = app.getSystemService(ClipboardManager::class.java)!!
        // The copied activation code is the backend user's id.
        assertEquals(main.backend.user(main.email)!!.id, clipboard.primaryClip?.getItemAt(0)?.text?.toString())
    }

    /**
     * Searches the view tree depth first for the first MapView and returns null if there is none.
     */
    private fun find(v: View): MapView? = when (v) {
        is MapView -> v
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
        else -> null
    }
}
