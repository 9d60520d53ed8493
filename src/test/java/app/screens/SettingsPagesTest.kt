package app.screens

import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasScrollAction
import androidx.test.core.app.ApplicationProvider
import app.R
import app.connection.ConnectionController
import app.connection.ConnectionState as AutoConnectMode
import app.splittunnel.SplitTunnelingStore
import app.tunnel.RealVPNManager
import app.ui.IntentProvider
import app.vpn.model.DeviceInfo
import app.vpn2.DesktopAuthManager
import app.vpn2.StatsDatabase
import autoconnect.AutoConnectManager
import com.yariksoffice.lingver.Lingver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import routing.RoutingMode

/** Issue 10: the settings list, its pages (auto-connect, kill switch, split tunnelling), the activation code and the language. */
@RunWith(RobolectricTestRunner::class)
class SettingsPagesTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var context: Application
    private val user = DeviceInfo("account-42", "user@test.example", "Test User")

    @Before
    fun setUp() {
        context = ApplicationProvider.getApplicationContext()
        RealVPNManager.instance = null
        DesktopAuthManager.getInstance().userState.value = user
        // One app besides this one for the split-tunnelling list (AppUtils caches the list it reads).
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.example.notes"
            applicationInfo = ApplicationInfo().apply {
                packageName = "com.example.notes"
                flags = ApplicationInfo.FLAG_SYSTEM
                nonLocalizedLabel = "Notes"
            }
        })
    }

    private fun show(content: @Composable () -> Unit): ComponentActivity = showIn(content).get()

    private fun showIn(content: @Composable () -> Unit) =
        Robolectric.buildActivity(ComponentActivity::class.java).setup().also { it.get().setContent { content() } }

    private fun text(id: Int) = context.getString(id)

    private fun await(condition: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < until) {
            compose.waitForIdle(); Thread.sleep(20)
        }
        assertTrue(condition())
    }

    @Test
    fun eachSettingsRowOpensItsPage() {
        val rows = listOf(
            text(R.string.split_tunneling) to text(R.string.enable_split_tunneling),
            text(R.string.auto_connect_title) to text(R.string.auto_connect_summary),
            "Kill Switch" to "Block all traffic when the VPN connection drops",
            text(R.string.settings_profile) to user.email,
        )
        for ((row, pageText) in rows) {
            val screen = showIn { SettingsScreen(false, {}, {}, {}, {}, {}) }
            compose.onNode(hasScrollAction()).performScrollToNode(hasText(row))
            compose.onAllNodes(hasText(row))[0].performClick()
            compose.waitForIdle()
            // The main list is gone and the page shows.
            assertEquals(0, compose.onAllNodes(hasText(text(R.string.network_statistics))).fetchSemanticsNodes().size)
            assertTrue(compose.onAllNodes(hasText(pageText)).fetchSemanticsNodes().isNotEmpty())
            screen.pause().stop().destroy()
        }
    }

    @Test
    fun autoConnectSettingsPersistAndReachTheManager() {
        val manager = AutoConnectManager(context, ConnectionController(context), RealVPNManager.getInstance(context), { null }, IntentProvider { null })
        manager.lastPromptTime = 123L
        manager.promptActive = true
        app.ui.instance = manager
        show { SettingsComponents.showAutoConnectPage(false, {}, {}) }

        compose.onNode(isToggleable()).performClick()
        await { ConnectionController(context).load().enabled }
        compose.onNodeWithText("Any network").performClick()
        await { ConnectionController(context).load().mode == AutoConnectMode.Any }

        assertEquals(0L, manager.lastPromptTime)
        assertFalse(manager.promptActive)
    }

    @Test
    fun killSwitchToggleArmsItAndLogsTheEvent() {
        val manager = RealVPNManager.getInstance(context)
        manager.killSwitchEnabled = false
        show { SettingsComponents.showKillSwitchPage(false, {}, {}) }

        compose.onNode(isToggleable()).performClick()
        await { manager.killSwitchEnabled && loggedEvents().contains("kill_switch_enabled") }
    }

    private fun loggedEvents(): List<String> =
        StatsDatabase(context).helper.readableDatabase.rawQuery(
            "SELECT event_type FROM activity_events_local WHERE user_email = ?", arrayOf(user.userId)
        ).use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }

    @Test
    fun splitTunnellingSavesChosenAppsAndMode() {
        show { SettingsComponents.showSplitTunnelingPage(false, {}, {}) }

        // Master switch on, then the mode dialog: include only the selected apps.
        compose.onAllNodes(isToggleable())[0].performClick()
        compose.waitForIdle()
        await { runCatching { compose.onNode(hasScrollAction()).performScrollToNode(hasText("Notes")) }.isSuccess }
        compose.onNodeWithText("Notes").performClick()
        compose.onNode(hasScrollAction()).performScrollToNode(hasText(text(R.string.split_tunneling)))
        compose.onAllNodes(hasText(text(R.string.split_tunneling)))[0].performClick()
        await { SplitTunnelingStore.getInstance(context).state.value.packages == setOf("com.example.notes") }

        compose.onNode(hasScrollAction()).performScrollToNode(hasContentDescription(text(R.string.tunnel_mode)))
        compose.onNodeWithContentDescription(text(R.string.tunnel_mode)).performClick()
        compose.onNodeWithText(text(R.string.include_only)).performClick()
        await {
            val rule = SplitTunnelingStore.getInstance(context).state.value
            rule.mode == RoutingMode.INCLUDE && rule.packages == setOf("com.example.notes")
        }
    }

    @Test
    fun activationCodeIsCopiedToTheClipboard() {
        show { ProfileScreen(isDark = false, onThemeToggle = {}) }
        compose.onNode(hasScrollAction()).performScrollToNode(hasContentDescription("Copy activation code"))
        compose.onNodeWithContentDescription("Copy activation code").performClick()
        compose.waitForIdle()

        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(user.id, clipboard.primaryClip?.getItemAt(0)?.text?.toString())
        compose.onNodeWithText("Activation code copied!").assertExists()
    }

    @Test
    fun choosingGermanSetsStoresAndRecreates() {
        Lingver.init(context)
        val activity = show { WelcomeScreen(onSignInClick = {}, onGetStartedClick = {}) }

        compose.onAllNodes(hasContentDescription("Select language"))[0].performClick()
        compose.onNodeWithText(text(R.string.lang_german)).performClick()
        await { activity.isDestroyed || activity.isChangingConfigurations || activity.isFinishing }

        assertEquals("de", Lingver.getInstance().getLanguage())
        assertEquals("de", context.getSharedPreferences("app_settings", Context.MODE_PRIVATE).getString("language_code", null))
    }
}
