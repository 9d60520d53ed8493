package app.screens

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import android.os.Looper
import app.vpn2.DesktopAuthManager
import app.vpn2.StatsDatabase
import backend.BackendStandIn
import com.valtavo.ralnora.AppSingletons
import com.valtavo.ralnora.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import vpn.ServerRegistry

/**
 * Issue 11: the speed test opened from the Settings speed row runs ping, download and upload
 * against the backend stand-in's speed-test port (host from the one API setting, port from
 * ServerRegistry's setting).
 */
@RunWith(RobolectricTestRunner::class)
class SpeedTestScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val email = "speed@test.example"
    private lateinit var app: Application
    private lateinit var backend: BackendStandIn

    @Before
    fun setUp() {
        app = ApplicationProvider.getApplicationContext()
        backend = BackendStandIn.startForApp()
        AppSingletons.reset()
        ServerRegistry.setSpeedTestPort(backend.speedTestPort)
        // Signed in with a token the stand-in issued: results are saved for the signed-in user.
        var signedIn: Boolean? = null
        DesktopAuthManager.getInstance().signInWithToken(backend.issueToken(email)) { ok, _ -> signedIn = ok }
        val end = System.currentTimeMillis() + 10_000
        while (signedIn == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(true, signedIn)
    }

    @After
    fun tearDown() {
        backend.close()
        ServerRegistry.setSpeedTestPort(null)
        vpn.ApiConfig.setBaseUrl(null)
        System.clearProperty(vpn.ApiConfig.PROPERTY)
    }

    private fun text(id: Int) = app.getString(id)

    private fun shown(id: Int) = compose.onAllNodesWithText(text(id)).fetchSemanticsNodes().isNotEmpty()

    /** Opens Settings, taps the speed row, then the start button. */
    private fun openFromSettingsAndStart() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { SettingsScreen(false, {}, {}, {}, {}, {}) }
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text(R.string.settings_speed_test)))
        compose.onNodeWithText(text(R.string.settings_speed_test)).performClick()
        compose.onNodeWithText(text(R.string.start_speed_test)).performScrollTo().performClick()
    }

    private fun speedRows(): List<Triple<Float, Float, Int?>> =
        StatsDatabase(app).helper.readableDatabase.rawQuery(
            "SELECT download_mbps, upload_mbps, ping_ms FROM speed_tests_local WHERE user_email = ?", arrayOf(email)
        ).use { c -> generateSequence { if (c.moveToNext()) Triple(c.getFloat(0), c.getFloat(1), if (c.isNull(2)) null else c.getInt(2)) else null }.toList() }

    @Test
    fun fullRunCompletesAndIsSavedToStatsDb() {
        openFromSettingsAndStart()
        compose.waitUntil(90_000) { shown(R.string.test_again) }
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); speedRows().isNotEmpty() }

        val (download, upload, ping) = speedRows().single()
        assertTrue("download $download", download > 0f)
        assertTrue("upload $upload", upload > 0f)
        // The ping is stored (whole ms; on loopback it rounds to 0) after all 10 pings were answered;
        // every ping, download and upload stream went to the stand-in's port.
        assertTrue(ping != null)
        assertEquals(10, backend.speedTestRequests[1])
        assertEquals(8, backend.speedTestRequests[2])
        assertEquals(8, backend.speedTestRequests[3])
    }

    @Test
    fun stopPartWayEndsStoppedWithoutSaving() {
        openFromSettingsAndStart()
        compose.waitUntil(20_000) { (backend.speedTestRequests[2] ?: 0) > 0 }
        compose.onNodeWithText(text(R.string.stop_test)).performScrollTo().performClick()
        compose.waitUntil(15_000) { shown(R.string.start_speed_test) }

        assertTrue(speedRows().isEmpty())
        assertEquals(null, backend.speedTestRequests[3])
    }

    @Test
    fun closedSpeedPortEndsInErrorState() {
        backend.close() // the speed-test port now refuses connections
        openFromSettingsAndStart()
        compose.waitUntil(20_000) { shown(R.string.try_again) }

        compose.onNodeWithText("No available speed test servers", substring = true).assertExists()
        assertTrue(speedRows().isEmpty())
    }
}
