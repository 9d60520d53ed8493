package app.screens

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.text.TextLayoutResult
import androidx.test.core.app.ApplicationProvider
import app.R
import app.auth.navigation.VPNNavigation
import app.network.ConnectionStateRepository
import app.settings.Defaults
import app.settings.FilterSettings
import app.tunnel.VpnConnection
import app.ui.theme.ThemeColors
import app.vpn2.SecureAuthStore
import backend.BackendStandIn
import com.valtavo.ralnora.AppSingletons
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Issue 9: the main shell (VPNNavigation) — Back from the server list, and the theme toggle. */
@RunWith(RobolectricTestRunner::class)
class ServersOverlayTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var backend: BackendStandIn
    private lateinit var context: Context
    private val server = Defaults.SERVERS.first()
    private val dark = mutableStateOf(false)

    @Before
    fun setUp() {
        backend = BackendStandIn.startForApp()
        context = ApplicationProvider.getApplicationContext()
        AppSingletons.reset()
        SecureAuthStore.getInstance(context).encryptedPrefs.edit()
            .putString("auth_token", backend.issueToken("shell@test.example")).commit()
        ConnectionStateRepository.getInstance().isConnected.value = false
    }

    @After
    fun tearDown() {
        backend.close()
        AppSingletons.clear()
    }

    private fun count(matcher: SemanticsMatcher) = compose.onAllNodes(matcher).fetchSemanticsNodes().size

    private fun await(condition: () -> Boolean) {
        val until = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < until) {
            compose.waitForIdle(); Thread.sleep(20)
        }
        assertTrue(condition())
    }

    /** Home tab of the main shell while connected; the server card opens the server list as the UI does. */
    private fun openServersFromHome(): ComponentActivity {
        runBlocking { VpnConnection.getInstance(context).connectToServer(server, FilterSettings()) }
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            VPNNavigation(0, {}, dark.value, { dark.value = !dark.value }, {}, { _, _ -> })
        }
        val card = hasContentDescription("${server.country} flag")
        await { count(card) > 0 }
        compose.onAllNodes(card)[0].performClick()
        await { count(hasText("Servers")) > 0 && count(hasSetTextAction()) > 0 }
        return activity
    }

    private fun titleColour(): Color {
        val results = mutableListOf<TextLayoutResult>()
        compose.onAllNodes(hasText("Servers"))[0].fetchSemanticsNode()
            .config[SemanticsActions.GetTextLayoutResult].action?.invoke(results)
        return results.first().layoutInput.style.color
    }

    @Test
    fun backFromServersReturnsToHome() {
        val activity = openServersFromHome()

        activity.onBackPressedDispatcher.onBackPressed()

        await { count(hasText("Servers")) == 0 && count(hasSetTextAction()) == 0 }
        await { count(hasContentDescription("${server.country} flag")) > 0 }
        assertTrue(count(hasText(context.getString(R.string.connected), substring = true)) > 0)
    }

    @Test
    fun themeToggleChangesTheColours() {
        openServersFromHome()
        val light = titleColour()
        assertEquals(ThemeColors.getPrimaryTextColor(false), light)

        compose.onNode(hasContentDescription("Switch to dark theme")).performClick()

        await { count(hasContentDescription("Switch to light theme")) > 0 }
        assertTrue(dark.value)
        val darkColour = titleColour()
        assertNotEquals(light, darkColour)
        assertEquals(ThemeColors.getPrimaryTextColor(true), darkColour)
    }
}
