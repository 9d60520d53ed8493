package app.screens

import androidx.compose.ui.test.hasText
import app.vpn2.StatsDatabase
import com.valtavo.ralnora.MainDriver
import com.valtavo.ralnora.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import vpn.ServerRegistry
import java.net.ServerSocket

/**
 * The speed test opened from the Settings speed row runs ping, download and upload
 * against the backend stand-in's speed-test port (host from the one API setting, port from
 * ServerRegistry's setting).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp")
class SpeedTestScreenTest {
    @get:Rule
    val main = MainDriver()

    @Before
    fun setUp() {
        ServerRegistry.setSpeedTestPort(main.backend.speedTestPort)
    }

    @After
    fun tearDown() {
        ServerRegistry.setSpeedTestPort(null)
    }

    private fun shown(id: Int) = main.shows(main.text(id))

    /** From Home: the gear, the speed row, then the start button. */
    private fun openFromSettingsAndStart() {
        main.launchHome()
        main.openSettings(main.text(R.string.settings_speed_test))
        main.tap(main.text(R.string.start_speed_test))
    }

    // Results are saved for the signed-in user.
    private fun speedRows(): List<Triple<Float, Float, Int?>> =
        StatsDatabase(main.app).helper.readableDatabase.rawQuery(
            "SELECT download_mbps, upload_mbps, ping_ms FROM speed_tests_local WHERE user_email = ?", arrayOf(main.email)
        ).use { c -> generateSequence { if (c.moveToNext()) Triple(c.getFloat(0), c.getFloat(1), if (c.isNull(2)) null else c.getInt(2)) else null }.toList() }

    @Test
    fun fullRunCompletesAndIsSavedToStatsDb() {
        openFromSettingsAndStart()
        main.waitFor(90_000) { shown(R.string.test_again) }
        main.waitFor { speedRows().isNotEmpty() }

        val (download, upload, ping) = speedRows().single()
        assertTrue("download $download", download > 0f)
        assertTrue("upload $upload", upload > 0f)
        // The ping is stored (whole ms; on loopback it rounds to 0) after all 10 pings were answered;
        // every ping, download and upload stream went to the stand-in's port.
        assertTrue(ping != null)
        assertEquals(10, main.backend.speedTestRequests[1])
        assertEquals(8, main.backend.speedTestRequests[2])
        assertEquals(8, main.backend.speedTestRequests[3])
    }

    @Test
    fun stopPartWayEndsStoppedWithoutSaving() {
        openFromSettingsAndStart()
        main.waitFor { (main.backend.speedTestRequests[2] ?: 0) > 0 }
        main.tap(main.text(R.string.stop_test))
        main.waitFor { shown(R.string.start_speed_test) }

        assertTrue(speedRows().isEmpty())
        assertEquals(null, main.backend.speedTestRequests[3])
    }

    @Test
    fun closedSpeedPortEndsInErrorState() {
        ServerRegistry.setSpeedTestPort(ServerSocket(0).use { it.localPort }) // a port that refuses connections
        openFromSettingsAndStart()
        main.waitFor { shown(R.string.try_again) }

        assertTrue(main.shows(hasText("No available speed test servers", substring = true)))
        assertTrue(speedRows().isEmpty())
    }
}
