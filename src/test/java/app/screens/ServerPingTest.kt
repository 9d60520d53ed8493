package app.screens

import android.content.Context
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.settings.Defaults
import app.vpn.Server
import app.vpn2.DesktopAuthManager
import app.vpn2.PingCache
import backend.BackendStandIn
import com.valtavo.ralnora.AppSingletons
import com.valtavo.ralnora.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Issue 21: the server list's ping figures, from MainActivity with a stored session. The catalogue's hosts reach
 * the stand-in through the test hosts file, all but ca.vpnprovider.example (Canada), which resolves nowhere.
 */
@RunWith(RobolectricTestRunner::class)
class ServerPingTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var backend: BackendStandIn
    private lateinit var context: Context
    private val reachable = Defaults.SERVERS.first()
    private val unreachable = Defaults.SERVERS.first { it.serverId == "canada" }

    @Before
    fun setUp() {
        backend = BackendStandIn.startForApp()
        context = ApplicationProvider.getApplicationContext()
        AppSingletons.reset()
        DesktopAuthManager.getInstance().signInWithToken(backend.issueToken("user@test.example"))
        await { DesktopAuthManager.getInstance().isLoggedIn.value }
        restartProcess()
    }

    @After
    fun tearDown() {
        DesktopAuthManager.getInstance().clearSession()
        backend.close()
        vpn.ApiConfig.setBaseUrl(null)
        AppSingletons.clear()
    }

    /** What a new process starts with: no pings in memory, no probe running. */
    private fun restartProcess() {
        PingCache.latencyCache.clear()
        PingCache.cacheEnabled = false
    }

    private fun await(condition: () -> Boolean) = compose.waitUntil(15_000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(20)
        condition()
    }

    /** The ping text of the server's row in the list ("NN ms" or "—"). */
    private fun ping(server: Server): String? =
        compose.onAllNodes(hasText(server.city) and hasText(" ms", substring = true).or(hasText("—")))
            .fetchSemanticsNodes().firstOrNull()?.config?.get(SemanticsProperties.Text)
            ?.map { it.text }?.firstOrNull { it == "—" || it.endsWith(" ms") }

    /** Home's server card opens the list. */
    private fun openServerList() {
        val card = hasContentDescription("${reachable.country} flag")
        await { compose.onAllNodes(card).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(card)[0].performClick()
        await { compose.onAllNodes(hasText("Servers")).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun rowsShowMeasuredPingsAndKeepThemAcrossARestart() {
        val measured = ActivityScenario.launch(MainActivity::class.java).use {
            openServerList()
            await { ping(reachable)?.matches(Regex("\\d+ ms")) == true }
            assertEquals("—", ping(unreachable))
            ping(reachable)
        }

        // A restart within five minutes, with the servers gone: the figures come from the stored cache.
        restartProcess()
        backend.closeServerPort()
        ActivityScenario.launch(MainActivity::class.java).use {
            openServerList()
            // A probe would now fail ("—"): only the stored figure can show.
            await { ping(reachable) == measured }
            assertEquals("—", ping(unreachable))
        }
    }
}
