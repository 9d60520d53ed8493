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
import com.valtavo.ralnora.ml.DetectionStatistics
import com.valtavo.ralnora.ml.MlSingletons
import com.valtavo.ralnora.ml.ValvaRixPreferences
import com.valtavo.ralnora.ml.getAnomalyDetectionManager
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The analyzer switch turns the analyzer on (stored and capture requested) and the screen shows the
 * detection statistics the detection manager reports.
 */
@RunWith(RobolectricTestRunner::class)
class ValvaRixScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var context: Context

    @Before
    fun setUp() {
        context = ApplicationProvider.getApplicationContext()
        WorkManagerTestInitHelper.initializeTestWorkManager(context)
        MlSingletons.reset()
        ConnectionStateRepository.getInstance().isConnected.value = true
    }

    @Test
    fun switchEnablesAnalyzerAndScreenShowsDetectionCount() {
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            .setContent { ValvaRixScreen(isEnabled = false, onThemeToggle = {}, onStateChange = {}) }
        compose.waitUntil(10_000) { getAnomalyDetectionManager(context).isReady() }

        compose.onNode(isToggleable()).performClick()
        compose.onNode(isToggleable()).assertIsOn()
        assertTrue(ValvaRixPreferences.getInstance(context).isEnabled)

        getAnomalyDetectionManager(context).onMetricsUpdate?.invoke(
            DetectionStatistics(totalDetections = 42, anomalyCount = 3, lastResult = null)
        )
        compose.onNodeWithText("42").assertExists()
        compose.onNodeWithText("3").assertExists()
    }
}
