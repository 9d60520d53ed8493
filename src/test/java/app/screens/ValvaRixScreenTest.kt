package app.screens

import android.content.Context
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isToggleable
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import app.network.ConnectionStateRepository
import app.settings.Defaults
import app.settings.FilterSettings
import app.tunnel.VpnConnection
import app.vpn2.SecureAuthStore
import backend.BackendStandIn
import com.valtavo.ralnora.ml.DetectionStatistics
import com.valtavo.ralnora.ml.MlSingletons
import com.valtavo.ralnora.ml.ValvaRixPreferences
import com.valtavo.ralnora.ml.getAnomalyDetectionManager
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import kotlinx.coroutines.runBlocking

/**
 * With the VPN connected, the analyzer switch turns the analyzer on (stored, and capture on in the
 * tunnel backend) and the screen shows the detection statistics the detection manager reports.
 */
@RunWith(RobolectricTestRunner::class)
class ValvaRixScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var context: Context
    private lateinit var backend: BackendStandIn
    private val screen = Robolectric.buildActivity(ComponentActivity::class.java)

    @Before
    fun setUp() {
        MlSingletons.reset()
        backend = BackendStandIn.startForApp()
        context = ApplicationProvider.getApplicationContext()
        WorkManagerTestInitHelper.initializeTestWorkManager(context)
        SecureAuthStore.getInstance(context).encryptedPrefs.edit()
            .putString("auth_token", backend.issueToken("user@test.example")).commit()
    }

    @After
    fun tearDown() {
        screen.pause().stop().destroy() // clears the screen's ViewModel and its polling jobs
        VpnConnection.instance?.vpnManager?.aggregator?.stop()
        backend.close()
        MlSingletons.reset()
    }

    @Test
    fun switchEnablesAnalyzerAndScreenShowsDetectionCount() {
        val connection = VpnConnection.getInstance(context)
        assertTrue(runBlocking { connection.connectToServer(Defaults.SERVERS.first(), FilterSettings()) }.isSuccess)
        ConnectionStateRepository.getInstance().isConnected.value = true
        val goBackend = connection.vpnManager.tunnelBackend!!.goBackend
        assertFalse(goBackend.isPacketCaptureEnabled)
        screen.setup().get().setContent { ValvaRixScreen(isEnabled = false, onThemeToggle = {}, onStateChange = {}) }
        compose.waitUntil(10_000) { getAnomalyDetectionManager(context).isReady() }

        compose.onNode(isToggleable()).performClick()
        compose.onNode(isToggleable()).assertIsOn()
        assertTrue(ValvaRixPreferences.getInstance(context).isEnabled)
        compose.waitUntil(5_000) { goBackend.isPacketCaptureEnabled }

        getAnomalyDetectionManager(context).onMetricsUpdate?.invoke(
            DetectionStatistics(totalDetections = 42, anomalyCount = 3, lastResult = null)
        )
        compose.onNodeWithText("42").assertExists()
        compose.onNodeWithText("3").assertExists()
    }
}
