/*
 * Checks what the app does when it starts, by driving MainActivity through MainDriver, and checks
 * one AuthNavigation route on its own. AppStartTest's driver is built with signedIn = false, so
 * each test begins without a session, and tests that need one call signIn before launching. The
 * tests watch WorkManager's unique and tagged work, the Media3 player in the window, and the
 * backend's active sessions. UpdateRouteTest hosts AuthNavigation in a bare ComponentActivity
 * instead, resetting AppSingletons before each test and clearing them after it.
 */
package com.valtavo.ralnora

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.hasText
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import app.auth.navigation.AuthNavigation
import app.connection.ConnectionController
import app.connection.AutoConnectMode
import app.tunnel.ConnectionState
import app.tunnel.VpnConnection
import app.ui.NavigationAction
import com.valtavo.ralnora.ml.training.TrainingScheduler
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

/** The start chain (and the welcome video): MainActivity -> VPNApp -> AuthNavigation -> routes. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    /**
     * With signedIn = false, before() skips the sign-in step, so a launch lands on the welcome
     * screen unless the test calls signIn first.
     */
    @get:Rule
    val main = MainDriver(signedIn = false)

    @Test
    fun firstStartShowsWelcomeAndSchedulesTraining() {
        main.launch()
        main.waitFor { main.shows(main.text(R.string.welcome_get_started_button)) }
        // The manifest's startup provider sets WorkManager up; VPNApplication's TrainingScheduleInit queues the training.
        main.waitFor { WorkManager.getInstance(main.app).getWorkInfosForUniqueWork("weekly_model_training").get().isNotEmpty() }
        // Returns the ids of capture-window jobs that have not finished. Comparing ids rather than
        // WorkInfo objects makes the later check depend only on which jobs exist.
        fun captureWindows() = WorkManager.getInstance(main.app).getWorkInfosByTag("capture_day_window_tag").get()
            .filter { !it.state.isFinished }.map { it.id }
        main.waitFor { captureWindows().isNotEmpty() }
        // A later start keeps the capture windows already planned.
        val planned = captureWindows()
        // Calling scheduleAll a second time acts as a later start. Equal id lists show that it
        // neither replaced nor added capture windows.
        TrainingScheduler(main.app).scheduleAll()
        assertEquals(planned, captureWindows())
    }

    @Test
    fun welcomePlayerIsPreparedWithRawVideo() {
        val scenario = main.launch()
        main.compose.waitForIdle()
        var uri: String? = null
        // The view search runs inside onActivity on the activity's thread. It walks the decor
        // view's tree depth first and returns the first PlayerView it finds.
        scenario.onActivity { activity ->
            fun find(v: android.view.View): androidx.media3.ui.PlayerView? = when (v) {
                is androidx.media3.ui.PlayerView -> v
                is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
                else -> null
            }
            // Either !! fails the test if the window holds no PlayerView or if no player is
            // attached to it.
            val player = find(activity.window.decorView)!!.player!!
            uri = player.currentMediaItem?.localConfiguration?.uri?.toString()
            assertEquals(true, player.repeatMode == androidx.media3.common.Player.REPEAT_MODE_ALL)
        }
        // The uri is copied out of the lambda and checked here. It is null if no media item was
        // set.
        assertEquals("android.resource://${main.app.packageName}/raw/background_video", uri)
    }

    @Test
    fun storedSessionStartsOnMainWithHome() {
        main.signIn()
        // launchHome asserts through waitFor that the idle label shows within the default 15 s, so
        // the test needs no further assert.
        main.launchHome() // Home tab of "main": the connect button's idle label.
    }

    @Test
    fun autoConnectAtStartOpensOneBackendSessionThatDisconnectEnds() {
        main.signIn()
        // Auto-connect is switched on with mode Any and saved before launch, so that the start
        // reads it.
        ConnectionController(main.app).saveSettings(true, AutoConnectMode.Any)
        val cm = main.app.getSystemService(ConnectivityManager::class.java)!!
        // The shadow gives the active network a cellular transport, so the app finds a usable
        // network at start under mode Any.
        val caps = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR) }
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        main.launch()
        val connection = VpnConnection.getInstance(main.app)
        main.waitFor { connection.publicState.value == ConnectionState.Connected }
        var steps = 0
        // Each poll idles the looper for 100 ms. The counter passes 20 after 20 polls, which is
        // about 2 s of app time.
        main.waitFor { ++steps > 20 } // time for a second start path to connect too
        // Exactly one session shows that the start paths did not each open a connection of their
        // own.
        assertEquals(1, main.backend.activeSessions().size)
        connection.disconnect()
        // Disconnecting must also end the session on the backend, not just the local state.
        main.waitFor { main.backend.activeSessions().isEmpty() }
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
            // The same NavigationAction(0, nav) is handed to the graph and is invoked directly
            // further down.
            AuthNavigation(nav, false, {}, { _, _ -> }, null, NavigationAction(0, nav))
        }
        compose.waitForIdle()
        // With these arguments, the graph's first destination is welcome.
        assertEquals("welcome", nav.currentDestination?.route)
        // The action is run on the UI thread because it drives the NavController, which has to be
        // used from the main thread.
        compose.runOnUiThread { NavigationAction(0, nav).invoke() }
        compose.waitForIdle()
        assertEquals("check_for_updates", nav.currentDestination?.route)
        // The route shows CheckForUpdatesScreen (its title) instead of the welcome screen.
        val app = ApplicationProvider.getApplicationContext<Application>()
        compose.onAllNodes(hasText(app.getString(R.string.check_for_updates)))[0].assertExists()
        // A count of zero for the welcome button shows that the welcome screen left composition
        // and is not merely covered.
        assertEquals(0, compose.onAllNodes(hasText(app.getString(R.string.welcome_get_started_button))).fetchSemanticsNodes().size)
    }
}
