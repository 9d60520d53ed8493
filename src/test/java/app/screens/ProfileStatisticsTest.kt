package app.screens

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ApplicationProvider
import app.network.ConnectionStateRepository
import app.settings.Defaults
import app.settings.FilterSettings
import app.tunnel.ConnectionState
import app.tunnel.RealVPNManager
import app.tunnel.VpnConnection
import app.vpn.model.DeviceInfo
import app.vpn2.DesktopAuthManager
import app.vpn2.SecureAuthStore
import backend.BackendStandIn
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A connection made and ended shows on the statistics page and in the signed-in user's profile. */
@RunWith(RobolectricTestRunner::class)
class ProfileStatisticsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var backend: BackendStandIn
    private lateinit var context: Context
    private val server = Defaults.SERVERS.first()

    @Before
    fun setUp() {
        backend = BackendStandIn.startForApp()
        context = ApplicationProvider.getApplicationContext()
        val token = backend.issueToken("user@test.example")
        SecureAuthStore.getInstance(context).encryptedPrefs.edit().putString("auth_token", token).commit()
        ConnectionStateRepository.getInstance().isConnected.value = false
        RealVPNManager.instance = null
        VpnConnection.instance = null
        DesktopAuthManager.getInstance().userState.value = DeviceInfo("u-1", "user@test.example", "Test User")
        // One session, saved by the connection itself when it ends.
        val connection = VpnConnection.getInstance(context)
        runBlocking { connection.connectToServer(server, FilterSettings()) }
        connection.disconnect()
        val until = System.currentTimeMillis() + 15_000
        while (connection.publicState.value != ConnectionState.Disconnected && System.currentTimeMillis() < until) Thread.sleep(50)
        assertEquals(ConnectionState.Disconnected, connection.publicState.value)
    }

    @After
    fun tearDown() {
        backend.close()
    }

    @Test
    fun statisticsShowTheSavedConnection() {
        show { StatisticsScreen(isDarkTheme = false, onBack = {}) }
        compose.waitUntil(10_000) { compose.onAllNodes(hasServerName()).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun profileShowsEmailAndPastSession() {
        show { ProfileScreen(isDark = false, onThemeToggle = {}) }
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("user@test.example")).fetchSemanticsNodes().isNotEmpty() }
        // The timeline sits below the account cards.
        compose.waitUntil(10_000) {
            runCatching { compose.onNode(hasScrollAction()).performScrollToNode(hasServerName()) }.isSuccess
        }
    }

    private fun show(content: @Composable () -> Unit) {
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent { content() }
    }

    private fun hasServerName() = hasText(server.city, substring = true)
}
