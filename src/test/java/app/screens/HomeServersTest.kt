package app.screens

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.animation.AnimatedContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import app.R
import app.network.ConnectionStateRepository
import app.settings.Defaults
import app.settings.FilterSettings
import app.tunnel.ConnectionState
import app.tunnel.RealVPNManager
import app.tunnel.VpnConnection
import app.vpn2.FavoritesStore
import app.vpn2.SecureAuthStore
import backend.BackendStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowVpnService

/** Issue 9: the server list (favourites, search, switching while connected) and the security options. */
@RunWith(RobolectricTestRunner::class)
class HomeServersTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var backend: BackendStandIn
    private lateinit var context: Context
    private val servers = Defaults.SERVERS

    @Before
    fun setUp() {
        backend = BackendStandIn.startForApp()
        context = ApplicationProvider.getApplicationContext()
        val token = backend.issueToken("user@test.example")
        SecureAuthStore.getInstance(context).encryptedPrefs.edit().putString("auth_token", token).commit()
        ConnectionStateRepository.getInstance().isConnected.value = false
        RealVPNManager.instance = null
        VpnConnection.instance = null
    }

    @After
    fun tearDown() {
        backend.close()
    }

    private fun showIn(content: @Composable () -> Unit) =
        Robolectric.buildActivity(ComponentActivity::class.java).setup().also { it.get().setContent { content() } }

    private fun await(condition: () -> Boolean) {
        val until = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < until) {
            compose.waitForIdle(); Thread.sleep(20)
        }
        assertTrue(condition())
    }

    @Test
    fun favouriteSurvivesARestartOfTheScreen() {
        val store = FavoritesStore.get()
        var list = servers
        val target = servers[1]
        val first = showIn {
            ServersScreen(list, null, null, false, {}, {}, { list = store.toggleFavorite(it, list) }, {}, { _, _ -> })
        }
        compose.onAllNodes(hasContentDescription("favorite", substring = true, ignoreCase = true))[1].performClick()
        await { store.favoriteIds.value.contains(target.serverId) }
        first.pause().stop().destroy()

        // A new screen reads the stored favourites: the Favorites chip shows only that server.
        showIn { ServersScreen(servers, null, null, false, {}, {}, {}, {}, { _, _ -> }) }
        compose.onNodeWithText("Favorites").performClick()
        await { compose.onAllNodes(hasText(target.country, substring = true)).fetchSemanticsNodes().isNotEmpty() }
        assertEquals(0, compose.onAllNodes(hasText(servers[0].country, substring = true)).fetchSemanticsNodes().size)
    }

    @Test
    fun searchNarrowsTheList() {
        showIn { ServersScreen(servers, null, null, false, {}, {}, {}, {}, { _, _ -> }) }
        val target = servers.first { it.country == "Canada" }
        compose.onNode(hasSetTextAction()).performTextInput("Canada")
        await { compose.onAllNodes(hasText(target.city, substring = true)).fetchSemanticsNodes().isNotEmpty() }
        assertEquals(0, compose.onAllNodes(hasText(servers.first { it.country != "Canada" }.city, substring = true)).fetchSemanticsNodes().size)
    }

    @Test
    fun securitySwitchIsStoredAndHandedToTheConnection() {
        var changed: FilterSettings? = null
        showIn { SecuritySettingsScreen({}, false, {}, { changed = it }, {}, null) }
        compose.onAllNodes(isToggleable())[0].performClick()
        await { changed?.blocklist == true }
        assertTrue(context.getSharedPreferences("vpn_security_prefs", Context.MODE_PRIVATE).getBoolean("blocklist_enabled", false))
        // The next screen (and the next connect's options) start from the stored value.
        assertTrue(loadSecuritySettings(context).blocklist)
    }

    @Test
    fun choosingAnotherServerWhileConnectedSwitchesToIt() {
        val connection = VpnConnection.getInstance(context)
        val (first, second) = servers[0] to servers[1]
        kotlinx.coroutines.runBlocking { connection.connectToServer(first, FilterSettings()) }
        val content = app.auth.navigation.MainStateContent(
            false, {}, true, connection, app.vpn2.VpnStateStore.get().also { it.load(context) }, FavoritesStore.get(),
            { _, _ -> }, mutableStateOf(false), mutableStateOf<FilterSettings?>(null), mutableStateOf<app.vpn.Server?>(first),
            mutableStateOf<app.vpn.Server?>(first), mutableStateOf(servers), mutableStateOf(true), 0, {},
            RealVPNManager.getInstance(context), {}, {}, {},
        )
        showIn { AnimatedContent(targetState = "servers", label = "overlay") { content(this, it) } }
        compose.onAllNodes(hasText(second.city, substring = true))[0].performClick()

        await { connection.publicState.value == ConnectionState.Connected && connection.publicServer.value?.serverId == second.serverId }
    }
}
