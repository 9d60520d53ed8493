/*
 * Makes one connection from Home and ends it with the clickable "connected" control. It then
 * checks that the server's city shows on the network statistics page and, after going back, on the
 * profile page below the signed-in user's email.
 */
package app.screens

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import app.settings.Defaults
import app.tunnel.ConnectionState
import app.tunnel.VpnConnection
import com.valtavo.ralnora.MainDriver
import com.valtavo.ralnora.R
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A connection made and ended from Home shows on the statistics page and in the signed-in user's profile. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp")
class ProfileStatisticsTest {
    @get:Rule
    val main = MainDriver()

    @Test
    fun statisticsAndProfileShowTheSavedConnection() {
        val server = hasText(Defaults.SERVERS.first().city, substring = true)
        val connection = VpnConnection.getInstance(main.app)
        main.launchHome()
        main.tap(main.text(R.string.tap_to_connect))
        main.waitFor { connection.publicState.value == ConnectionState.Connected }
        // Adding hasClickAction() keeps the tap away from texts with the same words that are not
        // clickable.
        main.tap(main.text(R.string.connected) and hasClickAction())
        main.waitFor { connection.publicState.value == ConnectionState.Disconnected }

        main.openSettings(main.text(R.string.network_statistics))
        main.waitFor { main.shows(server) }
        main.back()
        main.tap(main.text(R.string.settings_profile))
        main.waitFor { main.shows(hasText(main.email)) }
        // scrollTo fails when no node matches, so this line is the test's final check.
        main.scrollTo(server) // the timeline sits below the account cards
    }
}
