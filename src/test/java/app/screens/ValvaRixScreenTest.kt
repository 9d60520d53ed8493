/*
 * Connects from Home, opens the analyzer tab and flips its switch, then checks that the stored
 * preference and the engine's packet capture both turn on. It then passes a DetectionStatistics
 * straight to the detection manager's metrics callback and waits for the screen to show its
 * figures. MlSingletons.reset runs before and after the test, so ML state does not carry over from
 * one test to the next.
 */
package app.screens

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.isToggleable
import app.tunnel.ConnectionState
import app.tunnel.VpnConnection
import com.valtavo.ralnora.MainDriver
import com.valtavo.ralnora.R
import com.valtavo.ralnora.ml.DetectionStatistics
import com.valtavo.ralnora.ml.MlSingletons
import com.valtavo.ralnora.ml.ValvaRixPreferences
import com.valtavo.ralnora.ml.getAnomalyDetectionManager
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * From MainActivity, connected by Home's button: the analyzer tab's switch turns the analyzer on (stored, and
 * capture on in the tunnel backend) and the tab shows the detection statistics the detection manager reports.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp")
class ValvaRixScreenTest {
    @get:Rule
    val main = MainDriver()

    @Before
    fun setUp() = MlSingletons.reset()

    @After
    fun tearDown() {
        // Stops the connection's aggregator, if there is one, before the reset, so no loop runs on
        // into the next test.
        VpnConnection.instance?.vpnManager?.aggregator?.stop()
        MlSingletons.reset()
    }

    @Test
    fun switchEnablesAnalyzerAndScreenShowsDetectionCount() {
        val context = main.app
        main.launchHome()
        main.tap(main.text(R.string.tap_to_connect))
        val connection = VpnConnection.getInstance(context)
        main.waitFor { connection.publicState.value == ConnectionState.Connected }
        val goBackend = connection.vpnManager.tunnelBackend!!.goBackend
        // Capture must be off while the connection is up and the analyzer is off, so the later
        // check shows that the switch turned it on.
        assertFalse(goBackend.isPacketCaptureEnabled)
        main.tap(main.text(R.string.tab_analyzer) and isSelectable())
        // The switch is tapped only after the manager reports that it is ready.
        main.waitFor { getAnomalyDetectionManager(context).isReady() }

        main.tap(isToggleable())
        main.waitFor { ValvaRixPreferences.getInstance(context).isEnabled && goBackend.isPacketCaptureEnabled }

        getAnomalyDetectionManager(context).onMetricsUpdate?.invoke(
            DetectionStatistics(totalDetections = 42, anomalyCount = 3, lastResult = null)
        )
        main.waitFor { main.shows(hasText("42")) && main.shows(hasText("3")) }
    }
}
