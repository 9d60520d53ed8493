package app.screens

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import app.settings.Defaults
import app.vpn.Server
import app.vpn2.PingCache
import com.valtavo.ralnora.MainDriver
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The server list's ping figures, from MainActivity with a stored session. The catalogue's hosts reach
 * the stand-in through the test hosts file, all but ca.vpnprovider.example (Canada), which resolves nowhere.
 */
@RunWith(RobolectricTestRunner::class)
class ServerPingTest {
    @get:Rule
    val main = MainDriver()

    private val reachable = Defaults.SERVERS.first()
    private val unreachable = Defaults.SERVERS.first { it.serverId == "canada" }

    @Before
    fun setUp() = restartProcess()

    /** What a new process starts with: no pings in memory, no probe running. */
    private fun restartProcess() {
        PingCache.latencyCache.clear()
        PingCache.cacheEnabled = false
    }

    /** The ping text of the server's row in the list ("NN ms" or "—"). */
    private fun ping(server: Server): String? =
        main.compose.onAllNodes(hasText(server.city) and hasText(" ms", substring = true).or(hasText("—")))
            .fetchSemanticsNodes().firstOrNull()?.config?.get(SemanticsProperties.Text)
            ?.map { it.text }?.firstOrNull { it == "—" || it.endsWith(" ms") }

    /** Home's server card opens the list. */
    private fun openServerList() {
        main.launchHome()
        main.tap(hasContentDescription("${reachable.country} flag"))
        main.waitFor { main.shows(hasText("Servers")) }
    }

    @Test
    fun rowsShowMeasuredPingsAndKeepThemAcrossARestart() {
        openServerList()
        main.waitFor { ping(reachable)?.matches(Regex("\\d+ ms")) == true }
        assertEquals("—", ping(unreachable))
        val measured = ping(reachable)

        // A restart within five minutes, with the servers gone: the figures come from the stored cache.
        restartProcess()
        main.backend.closeServerPort()
        openServerList()
        // A probe would now fail ("—"): only the stored figure can show.
        main.waitFor { ping(reachable) == measured }
        assertEquals("—", ping(unreachable))
    }
}
