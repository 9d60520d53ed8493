package app.screens

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import app.settings.Defaults
import app.settings.FilterSettings
import app.tunnel.ConnectionState
import app.tunnel.VpnConnection
import app.vpn2.FavoritesStore
import com.valtavo.ralnora.MainDriver
import com.valtavo.ralnora.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Issues 9 and 27: the server list (favourites, search, switching while connected) and the security options, from Home. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp")
class HomeServersTest {
    @get:Rule
    val main = MainDriver()

    private val servers = Defaults.SERVERS
    /**
     * Matches any node whose content description contains "flag"; tapping it on Home opens the
     * server list.
     */
    private val card = hasContentDescription("flag", substring = true)
    private fun shows(text: String) = main.shows(hasText(text, substring = true))

    @Test
    fun favouriteSurvivesARestartOfTheScreen() {
        val target = servers[1]
        main.launchHome()
        main.tap(card)
        main.scrollTo(hasContentDescription("Add to favorites"))
        // Index 1 picks the second "Add to favorites" button, which belongs to target = servers[1]
        // only while the rows follow the SERVERS order.
        main.compose.onAllNodes(hasContentDescription("Add to favorites"))[1].performClick()
        // Polls the store rather than the UI, so the second launch starts only after the favourite
        // is recorded.
        main.waitFor { FavoritesStore.get().favoriteIds.value.contains(target.serverId) }

        // A new start reads the stored favourites: the Favorites chip shows only that server.
        main.launchHome()
        main.tap(card)
        main.tap(hasText("Favorites"))
        main.waitFor { shows(target.country) && !shows(servers[0].country) }
    }

    @Test
    fun searchNarrowsTheList() {
        val target = servers.first { it.country == "Canada" }
        main.launchHome()
        main.tap(card)
        // The list's only text field is the search box; every row of another country must
        // disappear, checked here with the city of the first non-Canadian server.
        main.compose.onNode(hasSetTextAction()).performTextInput("Canada")
        main.waitFor { shows(target.city) && !shows(servers.first { it.country != "Canada" }.city) }
    }

    @Test
    fun securityChoiceHoldsAfterARestartAndReachesTheConnect() {
        val switches = isToggleable()
        fun openPage() = main.openSettings(main.text(R.string.setting_shield_protection))
        fun states() = main.compose.onAllNodes(switches).fetchSemanticsNodes().map { it.config[SemanticsProperties.ToggleableState] == ToggleableState.On }
        main.launchHome()
        for (on in listOf(true, false)) {
            // "Block unsafe websites" (first) and "Enforce SSL/TLS" (last) switched, then the app started again.
            openPage()
            main.waitFor { states().size == 4 }
            // When performScrollTo fails, runCatching drops the failure and the click still goes
            // ahead on switches 0 and 3.
            listOf(0, 3).forEach { main.compose.onAllNodes(switches)[it].apply { runCatching { performScrollTo() } }.performClick() }
            // In the pass with on = true this expects blocklist and sslTlsEnforcement both true
            // and the other fields at their defaults; in the second pass both are switched back
            // off.
            main.waitFor { loadSecuritySettings(main.app) == FilterSettings(blocklist = on, sslTlsEnforcement = on) }
            main.restart()
            openPage()
            // After the restart only the first and last switches follow the stored choice; the
            // middle two stay off.
            main.waitFor { states() == listOf(on, false, false, on) }
            main.back()
            main.tap(main.text(R.string.tab_home) and isSelectable())
            main.tap(main.text(R.string.tap_to_connect))
            val connection = VpnConnection.getInstance(main.app)
            main.waitFor { connection.publicState.value == ConnectionState.Connected }
            val manager = connection.vpnManager
            // Reads the DNS servers from the engine's config of the live tunnel; the blocklist
            // choice decides the single resolver written there.
            val dns = manager.tunnelBackend!!.goBackend.getConfig(manager.tunnel!!.name)!!.`interface`.dnsServers
            assertEquals(listOf(if (on) "10.77.30.2" else "10.77.30.1"), dns.map { it.hostAddress })
            main.waitFor { manager.blocklistUpdater.isRunning == on && manager.blocklistUpdater.domains.isNotEmpty() == on }
            connection.disconnect()
            main.waitFor { connection.publicState.value == ConnectionState.Disconnected }
        }
    }

    @Test
    fun choosingAnotherServerWhileConnectedSwitchesToIt() {
        val connection = VpnConnection.getInstance(main.app)
        main.launchHome()
        main.tap(main.text(R.string.tap_to_connect))
        main.waitFor { connection.publicState.value == ConnectionState.Connected && connection.publicServer.value == servers[0] }
        main.tap(card)
        main.tap(hasText(servers[1].city, substring = true))
        // Exactly one backend session remains, at the new server, so the switch must also have
        // closed the old session.
        main.waitFor {
            connection.publicState.value == ConnectionState.Connected &&
                main.backend.activeSessions().map { it.location } == listOf(servers[1].serverId)
        }
    }
}
